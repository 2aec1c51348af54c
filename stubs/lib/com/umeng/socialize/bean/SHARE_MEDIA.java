package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platforms (sharing is not rebuilt): the ones this app names.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
