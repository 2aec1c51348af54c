package com.up366.multimedia.model;

import java.io.Serializable;

/**
 * One grid cell: type 0 is the add tile, 1 a picture (url is the image), 2 a video (url is the
 * video, posterUrl its cover).
 */
public class PictureVideo implements Serializable {
    public int type;
    public String url;
    public String posterUrl;

    public PictureVideo(int type, String url, String posterUrl) {
        this.type = type;
        this.url = url;
        this.posterUrl = posterUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVideo() {
        return type == 2;
    }
}
