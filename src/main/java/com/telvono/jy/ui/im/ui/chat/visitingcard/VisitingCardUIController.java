/*
 * Renders a business-card chat message inside a custom message view group. It inflates a card
 * layout, adds it to the parent, fills in the avatar and nickname from the card data, and opens
 * the person detail screen when the card is tapped. getInstance hands out one lazily created
 * shared instance.
 */
package com.telvono.jy.ui.im.ui.chat.visitingcard;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.telvono.jy.MainApp;
import com.telvono.jy.R;
import com.telvono.jy.ui.im.ui.modules.chat.CustomBusinessCardVo;
import com.telvono.jy.ui.student.home.PersonDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisitingCardUIController {
    private static VisitingCardUIController mController;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static VisitingCardUIController getInstance(){
        if(mController==null){
            mController=new VisitingCardUIController();
        }
        return mController;
    }

    public void onDraw(ICustomMessageViewGroup parent, CustomBusinessCardVo data) {

        View view = LayoutInflater.from(MainApp.instance()).inflate(R.layout.custom_message_visiting_card_layout, null, false);
        // The view is attached before the null check, so a null card still leaves an empty card
        // layout in the message bubble.
        parent.addMessageContentView(view);
        if(data==null){
            Log.i("chat_im_error", "visiting card null data");
            return;
        }
        CircleImageView ivAvatar=view.findViewById(R.id.iv_avatar);
        TextView tvUserName=view.findViewById(R.id.tv_user_name);
        GlideEngine.loadProfileImage(ivAvatar, data.getFaceURL(), null);
        tvUserName.setText(data.getNickName());
        // The listener captures this data object, so a tap opens details for the identifier and
        // nickname this card was drawn with.
        view.setOnClickListener(v -> {
            PersonDetailActivity.jumpActivity(view.getContext(),data.getIdentifier(),data.getNickName());
        });

    }
}
