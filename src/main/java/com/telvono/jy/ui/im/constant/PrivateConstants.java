/*
 * Groups static constants for push channels: a long business id per channel, and string app ids
 * and keys per channel, plus one more app id.
 */
package com.telvono.jy.ui.im.constant;

public class PrivateConstants {

    /**
     * Six channels have a business id here, but the first one has no matching app id or key string
     * below.
     */
    public static final long GOOGLE_FCM_PUSH_BUZID = 0; // 谷歌
    public static final long XM_PUSH_BUZID = 9573; // 小米
    public static final long HW_PUSH_BUZID = 9574; // 华为
    public static final long MZ_PUSH_BUZID = 9575; // 魅族
    public static final long OPPO_PUSH_BUZID = 9576; // oppo
    public static final long VIVO_PUSH_BUZID = 9577; // vivo

    /**
     * Most channels pair an app id with an app key. HW_PUSH_APPID stands alone without a key.
     */
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID"; // 小米
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY"; // 小米
    public static final String MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID"; // 魅族
    public static final String MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY"; // 魅族
    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID"; // 华为
    public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID"; // oppo
    public static final String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY"; // oppo
    public static final String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID"; // vivo
    public static final String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY"; // vivo
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID"; // bugly
}
