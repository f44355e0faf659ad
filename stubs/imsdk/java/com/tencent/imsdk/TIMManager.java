// Stand-in for the Tencent IM SDK's TIMManager (the real SDK's core is native and talks to Tencent's
// cloud). It keeps in memory who is logged in and which users have logged in before, as the SDK's
// local login cache does. Conversations are read from the in-memory IM cloud (IMCloud).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    /** The SDK's code for an invalid (empty) identifier. */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** The SDK's code for an auto-login of a user that never logged in on this device. */
    public static final int ERR_NO_PREVIOUS_LOGIN = 6026;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Set<String> knownUsers = new HashSet<>();
    private String loginUser = "";
    private TIMOfflinePushSettings offlinePushSettings;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Called by the UI kit's login once the user's signature was accepted. */
    public synchronized void onLoggedIn(String identifier) {
        loginUser = identifier;
        knownUsers.add(identifier);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Logs in again a user who logged in before, without a signature. */
    public void autoLogin(String identifier, TIMCallBack callBack) {
        synchronized (this) {
            if (identifier == null || identifier.isEmpty()) {
                callBack.onError(ERR_INVALID_PARAMETERS, "invalid identifier");
                return;
            }
            if (!knownUsers.contains(identifier)) {
                callBack.onError(ERR_NO_PREVIOUS_LOGIN, "no previous login of " + identifier);
                return;
            }
            loginUser = identifier;
        }
        callBack.onSuccess();
    }

    /** Logs the current user out; they stay known for a later auto-login. */
    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
        }
        callBack.onSuccess();
    }

    public synchronized void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        // The settings are only kept in memory here, while the SDK sends them to the server for
        // the account's offline pushes.
        offlinePushSettings = settings;
    }

    /** The logged-in user's conversations. */
    public List<TIMConversation> getConversationList() {
        String user = getLoginUser();
        List<TIMConversation> list = new ArrayList<>();
        for (IMCloud.Conv c : IMCloud.convList(user)) {
            list.add(new TIMConversation(user, c.type, c.peer));
        }
        return list;
    }

    /** The logged-in user's conversation with a user or group; it is stored once a message is sent. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(getLoginUser(), type, peer);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        // The conversation's messages go with it, as in the SDK's deleteConversationAndLocalMsgs,
        // while the SDK's deleteConversation keeps them.
        return IMCloud.deleteConv(getLoginUser(), type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Tells the listeners of messages sent, or read, in this process. */
    void notifyMessages(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : messageListeners) {
            // The return value is not read here, so every listener is called, while in the SDK a
            // listener returning true stops the chain.
            listener.onNewMessages(msgs);
        }
    }
}
