// Stand-in for the TalkCloud classroom SDK (not served): a user in a room.
package com.talkcloud.room;

public class RoomUser {
    public String peerId;
    public String nickName;
    public int role;

    public RoomUser(String peerId, String nickName, int role) {
        this.peerId = peerId;
        this.nickName = nickName;
        this.role = role;
    }
}
