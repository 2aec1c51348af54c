package com.up366.mobile.course.question.modle;

/**
 * An attached picture or video as sent in attachmentUrl JSON: the id is its download URL. The
 * local path of a file being uploaded stays on the device.
 */
public class ImageAttachInfo {
    private String id;
    private String fileName;
    private String ext;
    private long size;
    private String pictureUrl;
    private String downloadUrl;
    private String viewUrl;
    private String localPath;

    /**
     * Remembers the file this attachment is uploaded from.
     */
    public void initLocalPath(String path) {
        this.localPath = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
