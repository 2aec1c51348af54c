/*
 * Plain holder for a video resource's view address, MD5 string and size, with one getter and one
 * setter for each field and no checks on the values.
 */
package com.up366.mobile.book.model;

/**
 * Download address, MD5 and size of a video resource.
 */
public class SourceInfo {
    private String viewurl;
    private String filemd5;
    private long filesize;

    public String getViewurl() {
        return viewurl;
    }

    public void setViewurl(String viewurl) {
        this.viewurl = viewurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
}
