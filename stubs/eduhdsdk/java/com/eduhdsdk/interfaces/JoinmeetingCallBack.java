// Stand-in for the TalkCloud classroom SDK (not served): the answer to a join request.
package com.eduhdsdk.interfaces;

public interface JoinmeetingCallBack {
    /** A join failed with the SDK's code (e.g. 4007: no such room, 101: bad parameters). */
    void callBack(int code);
}
