// Stand-in for the Tencent IM SDK's TIMMessage: its parts, sender and time. One object is shared by
// every conversation it was delivered to, so isSelf() answers for whoever is logged in now.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final List<TIMElem> elems = new ArrayList<>();
    private final long id = NEXT_ID.getAndIncrement();
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch when it was sent. */
    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return String.valueOf(id);
    }

    /** Removes the message from the logged-in user's conversations. */
    public boolean remove() {
        IMCloud.removeMessage(TIMManager.getInstance().getLoginUser(), this);
        return true;
    }
}
