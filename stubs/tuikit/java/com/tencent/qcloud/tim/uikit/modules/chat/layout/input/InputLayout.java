// Stand-in for TUIKit's InputLayout: a text box with a send button, and a "more" button that opens
// the panel of extra actions (such as sending a business card).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText input;
    private final LinearLayout moreGroups;
    private MessageHandler messageHandler;
    private boolean videoRecordDisabled;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_input_layout, this);
        input = findViewById(R.id.chat_message_input);
        moreGroups = findViewById(R.id.more_groups);
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty() && messageHandler != null) {
                messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                input.setText("");
            }
        });
        findViewById(R.id.more_btn).setOnClickListener(v ->
                moreGroups.setVisibility(moreGroups.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /** No video can be recorded here; the flag is kept as the chat set it. */
    public void disableVideoRecordAction(boolean disable) {
        videoRecordDisabled = disable;
    }

    /** Adds an entry to the "more" panel; an entry with the same title replaces the earlier one. */
    public void addAction(InputMoreActionUnit action) {
        View old = moreGroups.findViewWithTag(action.getTitleId());
        if (old != null) {
            moreGroups.removeView(old);
        }
        TextView entry = (TextView) inflate(getContext(), R.layout.chat_input_more_action, null);
        entry.setTag(action.getTitleId());
        entry.setText(action.getTitleId());
        entry.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
        entry.setOnClickListener(v -> {
            moreGroups.setVisibility(GONE);
            action.getOnClickListener().onClick(v);
        });
        moreGroups.addView(entry);
    }
}
