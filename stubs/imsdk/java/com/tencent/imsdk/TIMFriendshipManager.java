// Stand-in for the Tencent IM SDK's TIMFriendshipManager: the logged-in user's friends, friend
// requests and profiles, kept by the in-memory IM cloud (IMCloud). Answers come back at once.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TIMFriendshipManager {

    /** Deletes the friend from my list only. */
    public static final int TIM_FRIEND_DEL_SINGLE = 1;
    /** Deletes the friend from both lists. */
    public static final int TIM_FRIEND_DEL_BOTH = 2;
    /** The friend field key of the remark. */
    public static final String TIM_FRIEND_PROFILE_TYPE_KEY_REMARK = "Tag_SNS_IM_Remark";

    /** The SDK's code for a call made while no one is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** Result codes of the friend service. */
    public static final int FRIEND_EXIST = 30001;
    public static final int NOT_FRIEND = 31704;
    public static final int PENDENCY_NOT_FOUND = 30614;
    public static final int WAIT_VERIFY = 30539;

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private static String me() {
        return TIMManager.getInstance().getLoginUser();
    }

    private static boolean loggedOut(TIMValueCallBack<?> callBack) {
        if (me().isEmpty()) {
            callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return true;
        }
        return false;
    }

    /** The friend list as cached on this device; null before anyone logs in. */
    public List<TIMFriend> queryFriendList() {
        return me().isEmpty() ? null : IMCloud.friendList(me());
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> callBack) {
        if (!loggedOut(callBack)) {
            callBack.onSuccess(IMCloud.friendList(me()));
        }
    }

    /**
     * Adds at once when the other user already asked me; otherwise leaves a request for them to
     * answer (result WAIT_VERIFY).
     */
    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> callBack) {
        if (loggedOut(callBack)) {
            return;
        }
        String me = me();
        String other = request.getIdentifier();
        if (other == null || other.isEmpty() || other.equals(me)) {
            callBack.onError(ERR_INVALID_PARAMETERS, "invalid identifier");
            return;
        }
        TIMFriendResult result;
        // Without a request from the other user, an add always waits for verification here, while
        // the SDK follows the other user's add permission.
        synchronized (IMCloud.class) {
            if (IMCloud.isFriend(me, other)) {
                result = new TIMFriendResult(other, FRIEND_EXIST, "Err_SNS_FriendAdd_Friend_Exist");
            } else if (IMCloud.takeRequest(other, me)) {
                IMCloud.addFriendship(me, other);
                IMCloud.addFriendship(other, me);
                result = new TIMFriendResult(other, 0, "OK");
            } else {
                IMCloud.request(me, other, request.getAddWording(), request.getAddSource());
                result = new TIMFriendResult(other, WAIT_VERIFY, "Err_SNS_FriendAdd_Need_Verify");
            }
        }
        callBack.onSuccess(result);
    }

    public void deleteFriends(List<String> identifiers, int delFlag, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        if (loggedOut(callBack)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String other : identifiers) {
            boolean removed = IMCloud.removeFriend(me(), other);
            if (removed && delFlag == TIM_FRIEND_DEL_BOTH) {
                IMCloud.removeFriend(other, me());
            }
            results.add(removed ? new TIMFriendResult(other, 0, "OK")
                    : new TIMFriendResult(other, NOT_FRIEND, "Err_SNS_FriendDelete_Not_Friend"));
        }
        callBack.onSuccess(results);
    }

    public void getPendencyList(TIMFriendPendencyRequest request, TIMValueCallBack<TIMFriendPendencyResponse> callBack) {
        if (loggedOut(callBack)) {
            return;
        }
        // Each call starts again from the newest request, because the request's seq and timestamp,
        // which the SDK uses to page onward, are not read.
        List<TIMFriendPendencyItem> items = IMCloud.requests(me(), request.getTimPendencyGetType());
        if (request.getNumPerPage() > 0 && items.size() > request.getNumPerPage()) {
            items = new ArrayList<>(items.subList(0, (int) request.getNumPerPage()));
        }
        callBack.onSuccess(new TIMFriendPendencyResponse(items));
    }

    /** Answers a request that came to me. */
    public void doResponse(TIMFriendResponse response, TIMValueCallBack<TIMFriendResult> callBack) {
        if (loggedOut(callBack)) {
            return;
        }
        String me = me();
        String other = response.getIdentifier();
        synchronized (IMCloud.class) {
            if (!IMCloud.takeRequest(other, me)) {
                callBack.onError(PENDENCY_NOT_FOUND, "no friend request from " + other);
                return;
            }
            if (response.getResponseType() != TIMFriendResponse.TIM_FRIEND_RESPONSE_REJECT) {
                IMCloud.addFriendship(other, me);
            }
            if (response.getResponseType() == TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD) {
                IMCloud.addFriendship(me, other);
            }
        }
        callBack.onSuccess(new TIMFriendResult(other, 0, "OK"));
    }

    public void checkFriends(TIMFriendCheckInfo info, TIMValueCallBack<List<TIMCheckFriendResult>> callBack) {
        if (loggedOut(callBack)) {
            return;
        }
        List<TIMCheckFriendResult> results = new ArrayList<>();
        // The check type of info is not read, so the result always covers both directions, even
        // where the SDK's single check would look only at my list.
        for (String other : info.getUsers()) {
            results.add(new TIMCheckFriendResult(other, IMCloud.relation(me(), other)));
        }
        callBack.onSuccess(results);
    }

    /** The profiles of the accounts that exist among identifiers. */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        // forceUpdate is ignored here because the profiles always come from the in-memory cloud,
        // while the SDK may answer from its local cache when it is false.
        if (!loggedOut(callBack)) {
            callBack.onSuccess(IMCloud.profiles(identifiers));
        }
    }

    /** Changes my friend entry; only the remark is kept. */
    public void modifyFriend(String identifier, HashMap<String, Object> values, TIMCallBack callBack) {
        Object remark = values.get(TIM_FRIEND_PROFILE_TYPE_KEY_REMARK);
        if (me().isEmpty()) {
            callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!IMCloud.setRemark(me(), identifier, remark == null ? "" : remark.toString())) {
            callBack.onError(NOT_FRIEND, identifier + " is not a friend");
        } else {
            callBack.onSuccess();
        }
    }
}
