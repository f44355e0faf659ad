// Stand-in for TUIKit's IMEventListener: the IM events an app may override.
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {

    /** The account logged in on another device. */
    public void onForceOffline() {
    }
}
