/*
 * Customizes a chat screen. customizeChatLayout styles the avatars, attaches the inner
 * CustomMessageDraw listener and adds input actions. The click handlers of those actions start
 * other screens using the context stored at construction. When a custom message is drawn,
 * CustomMessageDraw parses its byte payload into a CustomBusinessCardVo with Gson and hands it to
 * the VisitingCardUIController singleton. Payloads that fail to parse are logged and skipped.
 */
package com.telvono.jy.ui.im.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.telvono.jy.R;
import com.telvono.jy.ui.im.ui.chat.visitingcard.VisitingCardUIController;
import com.telvono.jy.ui.im.ui.contact.friends.SendBusinessCardActivity;
import com.telvono.jy.ui.im.ui.modules.chat.CustomBusinessCardVo;
import com.telvono.jy.ui.im.ui.modules.chat.CustomChatLayout;
import com.telvono.jy.ui.teacher.homework.HomeworkAssignmentActivity;

/**
 * chatLayout界面相关帮助类
 *
 */
public class ChatLayoutHelper {
    private static final String TAG = ChatLayoutHelper.class.getSimpleName();

    /**
     * Used only by the action click handlers, which run later, after customizeChatLayout has
     * returned.
     */
    private Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    /**
     * Sets the avatar look and the custom message drawer and turns off video recording. The
     * business card action is always added first; the homework action follows only when role
     * is 0 and classId is not empty.
     */
    public void customizeChatLayout(CustomChatLayout layout, int role, String classId) {
        layout.getChatManager().getCurrentChatInfo();
        MessageLayout mMessageLayout = layout.getMessageLayout();
        mMessageLayout.setAvatar(R.mipmap.ic_default_avatar);
        mMessageLayout.setAvatarRadius(50);
        mMessageLayout.setAvatarSize(new int[]{48, 48});
        // A new listener instance is created for each layout; it holds no state of its own beyond
        // the outer helper.
        mMessageLayout.setOnCustomMessageDrawListener(new CustomMessageDraw());
        InputLayout mInputLayout = layout.getInputLayout();
        // 禁用视频录制
        mInputLayout.disableVideoRecordAction(true);

        // 进入相关联系人列表，选择一个联系人名片发送给对方
        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.drawable.ic_business_card);
        action.setTitleId(R.string.ui_business_card);
        action.setOnClickListener(v -> {
            SendBusinessCardActivity.jumpActivity(mContext);
        });
        mInputLayout.addAction(action);

        // classId is passed on to the homework screen, so an empty one leaves the action out.
        if (role == 0 && !TextUtils.isEmpty(classId)) {
            // The variable is reused for a second, separate action object; the first one has
            // already been added above.
            action = new InputMoreActionUnit();
            action.setIconResId(R.drawable.ic_assign_homework);
            action.setTitleId(R.string.ui_assign_homework);
            action.setOnClickListener(v -> {
                // classId is captured by the lambda, so the value passed in at layout time is what
                // the homework screen receives.
                HomeworkAssignmentActivity.start(mContext, classId);
            });
            mInputLayout.addAction(action);
        }
    }

    /**
     * 自定义消息绘制类
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo msg) {
            // Only custom elements carry the card JSON; any other element type returns without
            // drawing anything here.
            if (!(msg.getElement() instanceof TIMCustomElem)) {
                return;
            }
            TIMCustomElem customElem = (TIMCustomElem) msg.getElement();
            CustomBusinessCardVo data = null;
            try {
                // The payload bytes become a String using the platform default charset before Gson
                // reads them as a CustomBusinessCardVo.
                data = new Gson().fromJson(new String(customElem.getData()), CustomBusinessCardVo.class);//解析自定义消息
            } catch (Exception e) {
                Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            // data stays null both when Gson threw above and when Gson returns null, as it does
            // for an empty payload.
            if (data == null) {
                //解析失败，自定义消息异常
                Log.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }

            // Drawing is delegated to a shared controller instance, which receives the parent view
            // group to fill with the card.
            VisitingCardUIController.getInstance().onDraw(parent, data);
        }
    }
}
