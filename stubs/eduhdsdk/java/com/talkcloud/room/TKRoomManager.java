// Stand-in for the TalkCloud classroom SDK (not served): the users of the joined room.
package com.talkcloud.room;

import java.util.HashMap;
import java.util.Map;

public class TKRoomManager {
    private static final TKRoomManager INSTANCE = new TKRoomManager();
    private final Map<String, RoomUser> users = new HashMap<>();

    public static TKRoomManager getInstance() {
        return INSTANCE;
    }

    /** The user with this id in the joined room, or null. */
    public synchronized RoomUser getUser(String peerId) {
        return peerId == null ? null : users.get(peerId);
    }

    synchronized void enter(RoomUser user) {
        users.put(user.peerId, user);
    }

    synchronized void leaveAll() {
        users.clear();
    }

    /** Bridges the room client's join and leave into this manager. */
    public static void userEntered(RoomUser user) {
        INSTANCE.enter(user);
    }

    public static void roomLeft() {
        INSTANCE.leaveAll();
    }
}
