/*
 * Part of the Umeng share SDK stand-in (see UMShareAPI): the platforms the app uses.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
