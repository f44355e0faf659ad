// Stand-in for the Tencent IM SDK's TIMFriendRequest: a request to add one user as a friend.
package com.tencent.imsdk.friendship;

public class TIMFriendRequest {

    private final String identifier;
    private String addWording = "";
    private String addSource = "";

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }
}
