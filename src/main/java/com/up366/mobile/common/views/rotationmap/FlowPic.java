package com.up366.mobile.common.views.rotationmap;

/**
 * One banner picture: the image to show and the page a tap opens.
 */
public class FlowPic {
    private String resUrl;
    private String forwordUrl;

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getForwordUrl() {
        return forwordUrl;
    }

    public void setForwordUrl(String forwordUrl) {
        this.forwordUrl = forwordUrl;
    }
}
