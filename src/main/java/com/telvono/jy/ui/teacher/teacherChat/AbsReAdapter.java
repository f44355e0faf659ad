/*
 * RecyclerView counterpart of AbsAdapter: the constructor adds a scroll listener to rv that keeps
 * isScrolling true in every non-idle state. Each bind passes that flag, the item and its position
 * to the subclass's showData, and also sets a row click handler that reports to the optional
 * OnItemClickListener.
 */
package com.telvono.jy.ui.teacher.teacherChat;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list the caller keeps and changes in place: each row inflates
 * layoutId and is bound by showData, which is told whether the list is scrolling.
 */
public abstract class AbsReAdapter<T> extends RecyclerView.Adapter<AbsReAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final List<T> data;
    private final int layoutId;
    /**
     * Read only when a row is bound. This class does not rebind rows when scrolling stops, so a
     * row bound mid-scroll keeps whatever showData did with true.
     */
    private boolean isScrolling;
    private OnItemClickListener onItemClickListener;

    /**
     * The flag follows rv's scroll state, whichever RecyclerView this adapter is actually set on.
     */
    public AbsReAdapter(RecyclerView rv, List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    public abstract void showData(ViewHolder vHolder, T data, int position, boolean isScrolling);

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The handler is replaced on every bind and asks getAdapterPosition() at click time. It
        // therefore reports the row's current position after items shift, or
        // RecyclerView.NO_POSITION (-1) while no position is known.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        showData(holder, data.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
