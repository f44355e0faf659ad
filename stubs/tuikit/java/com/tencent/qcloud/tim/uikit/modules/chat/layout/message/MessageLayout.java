// Stand-in for TUIKit's MessageLayout: the chat's message list. Row 0 is a header, as in TUIKit, so
// message i sits at position i + 1. Own messages sit on the right; custom ones are drawn by the
// app's draw listener.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener drawListener;
    private int avatarResId;
    private int avatarRadius;
    private int[] avatarSize;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageAdapter());
    }

    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(messages.size());
    }

    public void addMessage(MessageInfo msg) {
        messages.add(msg);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(messages.size());
    }

    public void setAvatar(int resId) {
        avatarResId = resId;
    }

    /** Kept for the avatars; they are drawn as plain images here. */
    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
    }

    /** Width and height of the avatars, in dp. */
    public void setAvatarSize(int[] size) {
        avatarSize = size;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        drawListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Offers to delete the message at index from this user's copy of the chat. */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        // Only a delete entry is built here, and the delete is carried out inside this menu.
        // TUIKit also offers copying a text message and revoking one's own messages.
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName(getContext().getString(R.string.delete_button));
        View content = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_layout, null);
        ListView list = content.findViewById(R.id.pop_menu_list);
        PopDialogAdapter adapter = new PopDialogAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(Collections.singletonList(delete));
        PopupWindow window = PopWindowUtil.popupWindow(content, view, 0, 0);
        list.setOnItemClickListener((parent, v, position, id) -> {
            messageInfo.getTIMMessage().remove();
            messages.remove(messageInfo);
            getAdapter().notifyDataSetChanged();
            window.dismiss();
        });
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).bind(messages.get(position - 1), position);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {

        final ImageView leftIcon, rightIcon;
        final TextView name;
        final FrameLayout content;

        MessageHolder(View item) {
            super(item);
            leftIcon = item.findViewById(R.id.left_user_icon_view);
            rightIcon = item.findViewById(R.id.right_user_icon_view);
            name = item.findViewById(R.id.user_name_tv);
            content = item.findViewById(R.id.msg_content_fl);
        }

        @Override
        public void addMessageContentView(View view) {
            content.addView(view);
        }

        void bind(MessageInfo msg, int position) {
            ImageView icon = msg.isSelf() ? rightIcon : leftIcon;
            leftIcon.setVisibility(msg.isSelf() ? GONE : VISIBLE);
            rightIcon.setVisibility(msg.isSelf() ? VISIBLE : GONE);
            if (avatarResId != 0) {
                icon.setImageResource(avatarResId);
            }
            if (avatarSize != null) {
                float density = getResources().getDisplayMetrics().density;
                icon.getLayoutParams().width = (int) (avatarSize[0] * density);
                icon.getLayoutParams().height = (int) (avatarSize[1] * density);
            }
            ((LinearLayout) name.getParent()).setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
            name.setText(msg.getGroupNameCard());
            name.setVisibility(msg.isGroup() && !msg.isSelf() ? VISIBLE : GONE);
            content.removeAllViews();
            if (msg.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && drawListener != null) {
                drawListener.onDraw(this, msg);
            } else {
                TextView text = new TextView(getContext());
                text.setText(msg.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM ? "[自定义消息]" : msg.getExtra());
                content.addView(text);
            }
            icon.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, position, msg);
                }
            });
            content.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                return true;
            });
        }
    }
}
