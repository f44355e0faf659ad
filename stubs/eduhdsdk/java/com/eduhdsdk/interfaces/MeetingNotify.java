// Stand-in for the TalkCloud classroom SDK (not served): what happens in a joined room.
package com.eduhdsdk.interfaces;

public interface MeetingNotify {
    void joinRoomComplete();

    void onCameraDidOpenError();

    void onLeftRoomComplete();

    void onEnterRoomFailed(int code, String message);

    void onClassBegin();

    void onClassDismiss();

    void onWarning(int warning);

    void onKickOut(int res, String fromID);
}
