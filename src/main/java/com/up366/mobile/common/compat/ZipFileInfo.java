package com.up366.mobile.common.compat;

/**
 * Event: a packed zip file (name and size in bytes) about to be uploaded.
 */
public class ZipFileInfo {
    private final String name;
    private final long size;

    public ZipFileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
