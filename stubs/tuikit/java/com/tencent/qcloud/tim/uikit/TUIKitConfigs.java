// Stand-in for TUIKit's TUIKitConfigs (TUIKit is not served): the settings handed to TUIKit.init.
package com.tencent.qcloud.tim.uikit;

/**
 * Holds no settings, unlike TUIKit's.
 */
public class TUIKitConfigs {

    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }
}
