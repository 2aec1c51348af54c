/*
 * An immutable attachment record whose kind comes from ext alone. isPicture and isVideo lower-case
 * ext and look it up in a fixed list. For example, "JPG" counts as a picture and "MP4" as a video,
 * while a null or unlisted extension such as "pdf" is neither and falls to a file row. The two
 * lists share no entry, so the two tests are never both true.
 */
package com.up366.multimedia.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One attachment as shown by AttachmentView. The extension (without the dot, any case) decides
 * whether it is shown as a picture, a video or a file row.
 */
public class MediaAttachInfo implements Serializable {
    /**
     * Entries carry no dot, so ".jpg" matches neither list.
     */
    private static final List<String> PICTURE_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "3gp", "mov");

    private final String id;
    private final String name;
    private final String ext;
    private final long size;
    private final String url;
    private final String viewUrl;
    private final String posterUrl;

    public MediaAttachInfo(String id, String name, String ext, long size, String url, String viewUrl, String posterUrl) {
        this.id = id;
        this.name = name;
        this.ext = ext;
        this.size = size;
        this.url = url;
        this.viewUrl = viewUrl;
        this.posterUrl = posterUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public boolean isPicture() {
        return ext != null && PICTURE_EXTS.contains(ext.toLowerCase());
    }

    public boolean isVideo() {
        return ext != null && VIDEO_EXTS.contains(ext.toLowerCase());
    }
}
