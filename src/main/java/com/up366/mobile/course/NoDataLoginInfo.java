package com.up366.mobile.course;

/**
 * What an empty-state or login tip view shows: type (1 not logged in, 2 no class, 3 no data),
 * picture, text and button text.
 */
public class NoDataLoginInfo {
    private int type;
    private int resId;
    private String content;
    private String btnText;

    public NoDataLoginInfo(int type, int resId, String content) {
        this(type, resId, content, "");
    }

    public NoDataLoginInfo(int type, int resId, String content, String btnText) {
        this.type = type;
        this.resId = resId;
        this.content = content;
        this.btnText = btnText;
    }

    public int getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }

    public String getContent() {
        return content;
    }

    public String getBtnText() {
        return btnText;
    }
}
