/*
 * Mutable bean describing one paper zip download. Nothing here fetches or verifies the file;
 * checking the MD5 or size after download, and comparing fileId with a stored one to decide
 * whether to fetch again, is left to callers.
 */
package com.up366.mobile.course.homework.model;

/**
 * Download of a homework paper zip (server paper/zipinfo): the file id doubles as its version.
 */
public class PaperDownInfo {
    private String fileId;
    private String downloadUrl;
    private String fileMd5;
    private long fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
