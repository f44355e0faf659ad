// Stand-in for the TalkCloud classroom SDK (not served): the state of the current room.
package com.eduhdsdk.room;

import com.talkcloud.room.RoomUser;

public class RoomSession {
    private static RoomSession instance;
    private RoomUser teacher;

    public static synchronized RoomSession getInstance() {
        if (instance == null) {
            instance = new RoomSession();
        }
        return instance;
    }

    public void setTeacherNew(RoomUser teacher) {
        this.teacher = teacher;
    }

    public void resetInstance() {
        synchronized (RoomSession.class) {
            instance = null;
        }
    }
}
