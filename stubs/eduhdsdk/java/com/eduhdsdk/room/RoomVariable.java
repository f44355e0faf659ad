// Stand-in for the TalkCloud classroom SDK (not served): reasons a user leaves a room.
package com.eduhdsdk.room;

public class RoomVariable {
    public static final int Kickout_ChairmanKickout = 0;
    public static final int Kickout_Repeat = 1;
    public static final int Kickout_ClassFinsh = 2;
    public static final int Kickout_ClassCancel = 3;
}
