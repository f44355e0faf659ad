// Stand-in for the Tencent IM SDK's TIMFriendResponse: the answer to a friend request.
package com.tencent.imsdk.friendship;

public class TIMFriendResponse {

    /** Agree: the requester gets this user as a friend. */
    public static final int TIM_FRIEND_RESPONSE_AGREE = 0;
    /** Agree and add: both get each other. */
    public static final int TIM_FRIEND_RESPONSE_AGREE_AND_ADD = 1;
    public static final int TIM_FRIEND_RESPONSE_REJECT = 2;

    private String identifier = "";
    private int responseType;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }
}
