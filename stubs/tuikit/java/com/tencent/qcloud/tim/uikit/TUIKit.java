// Stand-in for TUIKit's entry class (TUIKit and the IM SDK under it can't run here): init, login
// through the IM SDK stand-in, and the registered IM event listeners.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {

    private static Context sAppContext;
    private static final List<IMEventListener> sListeners = new ArrayList<>();

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** Logs userid in when a signature comes with it; fails as the SDK does before init. */
    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        if (sAppContext == null) {
            callback.onError("TUIKit", 6013, "sdk not initialized");
        } else if (userid == null || userid.isEmpty() || usersig == null || usersig.isEmpty()) {
            callback.onError("TUIKit", TIMManager.ERR_INVALID_PARAMETERS, "invalid userid or usersig");
        } else {
            TIMManager.getInstance().onLoggedIn(userid);
            callback.onSuccess(null);
        }
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }
}
