// Stand-in for the Tencent IM SDK's TIMFriendPendencyRequest: which friend requests to list
// (type 1 sent to me, 2 sent by me, 3 both) and how many.
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyRequest {

    private int timPendencyGetType = 1;
    private long seq;
    private long timestamp;
    private long numPerPage;

    public int getTimPendencyGetType() {
        return timPendencyGetType;
    }

    public void setTimPendencyGetType(int timPendencyGetType) {
        this.timPendencyGetType = timPendencyGetType;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
