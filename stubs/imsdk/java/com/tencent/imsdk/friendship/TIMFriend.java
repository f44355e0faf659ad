// Stand-in for the Tencent IM SDK's TIMFriend: one entry of the user's friend list.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {

    private final String identifier;
    private final String remark;
    private final TIMUserProfile timUserProfile;

    public TIMFriend(String identifier, String remark, TIMUserProfile profile) {
        this.identifier = identifier;
        this.remark = remark;
        this.timUserProfile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public TIMUserProfile getTimUserProfile() {
        return timUserProfile;
    }
}
