// Stand-in for the Tencent IM SDK's TIMOfflinePushSettings: holds the settings that TIMManager keeps.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
