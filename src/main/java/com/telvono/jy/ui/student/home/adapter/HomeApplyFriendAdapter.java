/*
 * Binds pending friend requests from the Tencent IM SDK into list rows, each showing a default
 * avatar, a display name, the request wording and a state label. convert fills each row and picks
 * the label from the item's type. Only a type 1 item gets a clickable label, which calls
 * doResponse to send an agree-and-add response through the friendship manager singleton. On
 * success the label switches to the accepted text and an ApplyFriendEvent is posted on the default
 * EventBus for its subscribers; on failure the code and description are logged and toasted.
 */
package com.telvono.jy.ui.student.home.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.ApplyFriendEvent;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.telvono.jy.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class HomeApplyFriendAdapter extends BaseSingleAdapter<TIMFriendPendencyItem, BaseViewHolder> {

    public HomeApplyFriendAdapter() {
        // Passes null as the initial data, so the list starts empty until the base adapter is
        // given items.
        super(R.layout.item_home_apply_friend, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, TIMFriendPendencyItem timFriendPendencyItem) {
        // A null item returns before any view is touched, so a recycled row keeps whatever an
        // earlier bind put there.
        if (timFriendPendencyItem == null) {
            return;
        }

        CircleImageView ivAvatar = holder.findView(R.id.ivAvatar);
        TextView tvName = holder.findView(R.id.tvName);
        TextView tvDesc = holder.findView(R.id.tv_desc);
        TextView tvState = holder.findView(R.id.tvState);

        // The avatar is always reset to the bundled default; no remote image is loaded here.
        ivAvatar.setImageResource(R.mipmap.ic_default_avatar);
        // Falls back to the identifier when the nickname is null or empty; for example, nickname
        // "" with identifier "u42" shows "u42".
        tvName.setText(TextUtils.isEmpty(timFriendPendencyItem.getNickname())
                ? timFriendPendencyItem.getIdentifier() : timFriendPendencyItem.getNickname());
        tvDesc.setText(timFriendPendencyItem.getAddWording());

        Resources resources = getContext().getResources();

        // Only the type 1 branch attaches a click listener, so a recycled row drops the one it had;
        // types not listed leave the label otherwise untouched.
        tvState.setOnClickListener(null);
        switch (timFriendPendencyItem.getType()) {
            case 2: // 待添加
                tvState.setText(resources.getString(R.string.request_waiting));
                break;
            case 1: // 待同意
                tvState.setText(resources.getString(R.string.request_agree));
                tvState.setOnClickListener(view -> {
                    // Passes the clicked label so the callback can update that same view, and the
                    // captured item so its identifier can be used.
                    doResponse((TextView) view, timFriendPendencyItem);
                });
                break;
            case 3: // 已添加
                // Only this branch sets color and background; types 1 and 2 set text alone, so
                // their styling comes from the layout or from an earlier bind of the recycled row.
                tvState.setTextColor(resources.getColor(R.color.color_666666));
                tvState.setBackgroundResource(R.drawable.shape_bg_round_5_gray);
                tvState.setText(resources.getString(R.string.request_accepted));
                break;
        }
    }

    private void doResponse(TextView view, TIMFriendPendencyItem timFriendPendencyItem) {
        // The response targets the requester's identifier, and the agree-and-add type accepts the
        // request and adds the requester back.
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(timFriendPendencyItem.getIdentifier());
        response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e("chat_im_error", "deleteFriends err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                Log.i("chat_im_success", "addFriends success");
                // Only the label text changes; the item keeps its type, so rebinding this row
                // shows the type 1 label again until the data is replaced.
                view.setText(getContext().getResources().getString(R.string.request_accepted));
                // The event carries no data; each subscriber decides what to reload.
                EventBus.getDefault().post(new ApplyFriendEvent());
            }
        });
    }

}
