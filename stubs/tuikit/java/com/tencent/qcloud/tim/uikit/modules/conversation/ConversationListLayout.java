// Stand-in for TUIKit's ConversationListLayout: the list of the logged-in user's conversations,
// pinned ones first, then the most recent.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationListLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    private final ListAdapter adapter = new ListAdapter();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private int topTextSize = 16, bottomTextSize = 12, dateTextSize = 10, avatarRadius;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    void setData(List<ConversationInfo> data) {
        adapter.data = data;
        adapter.notifyDataSetChanged();
    }

    List<ConversationInfo> getData() {
        return adapter.data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setItemTopTextSize(int size) {
        topTextSize = size;
    }

    public void setItemBottomTextSize(int size) {
        bottomTextSize = size;
    }

    public void setItemDateTextSize(int size) {
        dateTextSize = size;
    }

    /** Kept for the avatars; they are drawn as plain images here. */
    public void setItemAvatarRadius(int radius) {
        avatarRadius = radius;
    }

    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ConversationInfo> data = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_adapter_item, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ConversationInfo info = data.get(position);
            View item = holder.itemView;
            item.setBackgroundResource(info.isTop() ? R.color.conversation_top_color : android.R.color.white);
            TextView title = item.findViewById(R.id.conversation_title);
            title.setText(info.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
            TextView last = item.findViewById(R.id.conversation_last_msg);
            last.setText(info.getLastMessage());
            last.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
            TextView time = item.findViewById(R.id.conversation_time);
            // Every time is shown as month-day hour:minute. TUIKit formats it relative to today,
            // so a message from today shows only the clock time.
            time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(info.getLastMessageTime() * 1000)));
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
            TextView unread = item.findViewById(R.id.conversation_unread);
            unread.setText(String.valueOf(info.getUnRead()));
            // The exact count is shown however large it is, whereas TUIKit caps the badge at 99+.
            unread.setVisibility(info.getUnRead() > 0 ? VISIBLE : GONE);
            item.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition(), info);
                }
            });
            item.setOnLongClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
