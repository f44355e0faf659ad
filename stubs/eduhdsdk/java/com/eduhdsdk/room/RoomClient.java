// Stand-in for the TalkCloud classroom SDK (not served). The real SDK connects to a video
// service; this one checks the join and playback parameters as the service would and opens a
// plain classroom screen that shows whom it let in where.
package com.eduhdsdk.room;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.eduhdsdk.ui.ClassroomActivity;
import com.talkcloud.room.RoomUser;
import com.talkcloud.room.TKRoomManager;

import java.util.Map;

public class RoomClient {
    /** Codes answered through JoinmeetingCallBack. */
    public static final int BAD_PARAMETERS = 101, NO_ROOM = 4007, PASSWORD_NEEDED = 4110;

    private static RoomClient instance;
    private MeetingNotify notify;
    private JoinmeetingCallBack callBack;

    public static synchronized RoomClient getInstance() {
        if (instance == null) {
            instance = new RoomClient();
        }
        return instance;
    }

    public void resetInstance() {
        synchronized (RoomClient.class) {
            instance = null;
        }
    }

    public void regiestInterface(MeetingNotify notify, JoinmeetingCallBack callBack) {
        this.notify = notify;
        this.callBack = callBack;
    }

    /** Sets only the answer to join requests (LessonVideoActivity). */
    public void setCallBack(JoinmeetingCallBack callBack) {
        this.callBack = callBack;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private boolean fail(int code) {
        if (callBack != null) {
            callBack.callBack(code);
        }
        return false;
    }

    /**
     * Enters the live room: host and serial name it, userid and nickname the user, userrole 0
     * (teacher) or 1 (assistant) needs the room's password, 2 (student) enters without.
     */
    public boolean joinRoom(Activity activity, Map<String, Object> params) {
        String host = text(params.get("host")), serial = text(params.get("serial"));
        String userId = text(params.get("userid")), nickname = text(params.get("nickname"));
        int role;
        try {
            role = Integer.parseInt(text(params.get("userrole")));
        } catch (NumberFormatException e) {
            return fail(BAD_PARAMETERS);
        }
        if (host.isEmpty() || serial.isEmpty() || serial.equals("0")) {
            return fail(NO_ROOM);
        }
        if (userId.isEmpty() || nickname.isEmpty() || role < 0 || role > 2) {
            return fail(BAD_PARAMETERS);
        }
        if (role != 2 && text(params.get("password")).isEmpty()) {
            return fail(PASSWORD_NEEDED);
        }
        Intent intent = new Intent(activity, ClassroomActivity.class);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            intent.putExtra(e.getKey(), text(e.getValue()));
        }
        activity.startActivity(intent);
        return true;
    }

    /** Opens a recorded lesson: the query string names host, serial and the recording's path. */
    public boolean joinPlayBackRoom(Activity activity, String query) {
        Uri uri = Uri.parse("tk://playback?" + query);
        for (String key : new String[]{"host", "serial", "path"}) {
            String value = uri.getQueryParameter(key);
            if (value == null || value.isEmpty() || value.equals("null")) {
                return fail(BAD_PARAMETERS);
            }
        }
        Intent intent = new Intent(activity, ClassroomActivity.class).putExtra("playback", true);
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        activity.startActivity(intent);
        return true;
    }

    /** The classroom screen reports that the user is in. */
    public void entered(String userId, String nickname, int role) {
        TKRoomManager.userEntered(new RoomUser(userId, nickname, role));
        if (notify != null) {
            notify.joinRoomComplete();
        }
    }

    /** The classroom screen reports that the user left. */
    public void left() {
        TKRoomManager.roomLeft();
        if (notify != null) {
            notify.onLeftRoomComplete();
        }
    }
}
