// Stand-in for TUIKit's entry class (TUIKit and the IM SDK under it can't run here): init, login
// through the IM SDK stand-in, and the registered IM event listeners, told on the main thread of
// the messages the SDK reports.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {

    private static Context sAppContext;
    private static final List<IMEventListener> sListeners = new ArrayList<>();
    private static final TIMMessageListener sForwarder = msgs -> {
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            for (IMEventListener listener : new ArrayList<>(sListeners)) {
                listener.onNewMessages(msgs);
                listener.onRefreshConversation(TIMManager.getInstance().getConversationList());
            }
        });
        return false;
    };

    /** A new init (a new start of the app) begins with no listeners. */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        // sdkAppID and configs go unused here, while TUIKit passes them to the IM SDK's own init.
        sAppContext = context.getApplicationContext();
        sListeners.clear();
        TIMManager.getInstance().removeMessageListener(sForwarder);
        TIMManager.getInstance().addMessageListener(sForwarder);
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
            // Any non-empty usersig is accepted; the IM service verifies it as a signature for
            // this user and app.
            TIMManager.getInstance().onLoggedIn(userid);
            callback.onSuccess(null);
        }
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }
}
