// Stand-in for com.umeng.config.ShareType, which no Umeng artifact holds: the keywords of the
// share board's own buttons (ShareAction.addButton), handed back as SnsPlatform.mKeyword.
package com.umeng.config;

public final class ShareType {
    public static final String APP = "app";
    public static final String COPY = "copy";
    public static final String WEIXIN = "weixin";
    public static final String WEIXIN_CIRCLE = "weixin_circle";

    private ShareType() {
    }
}
