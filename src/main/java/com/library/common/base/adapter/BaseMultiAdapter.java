/*
 * RecyclerView adapter for rows of several types over one growing list. getItemViewType asks the
 * subclass for each item's type. onCreateViewHolder inflates the layout registered for that type
 * with addItemView and hands the view to getViewHolder. onBindViewHolder passes the item and its
 * position to the holder's setData. The data only grows, through addData, which redraws the whole
 * list.
 */
package com.library.common.base.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of several item types: a subclass maps each item to its type
 * (resultItemType), registers a layout per type (addItemView) and makes the type's holder
 * (getViewHolder), which binds its item in setData.
 */
public abstract class BaseMultiAdapter<T> extends RecyclerView.Adapter<BaseMultiAdapter.BaseViewHolder> {

    protected Context mContext;
    protected OnItemClickListener mOnItemClickListener;
    private final List<T> mData = new ArrayList<>();
    /**
     * Maps item type to layout resource. SparseIntArray returns 0 for an unregistered type, and 0
     * names no layout, so every type that resultItemType can return must be registered first.
     */
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        mContext = context;
    }

    /**
     * A later call with the same type replaces the earlier layout. Types are looked up when
     * holders are created, so registration must happen before the list is shown.
     */
    protected void addItemView(int itemType, @LayoutRes int layoutId) {
        mLayouts.put(itemType, layoutId);
    }

    public abstract int resultItemType(Object item);

    protected abstract BaseViewHolder getViewHolder(View itemView, int layoutType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Appends and never replaces. notifyDataSetChanged rebinds every row, not only the new ones.
     * data must not be null, or addAll throws.
     */
    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: if resultItemType returns 1 for text items and 2 for images, an image at
        // position 3 gives 2. RecyclerView then reuses or creates a holder of type 2 for that row.
        return resultItemType(mData.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayouts.get(viewType), parent, false);
        // viewType is the number resultItemType returned, passed on unchanged as layoutType.
        return getViewHolder(itemView, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The holder is used as a raw type, hence the unchecked warning. Each holder must accept
        // the item class that maps to its type, or the call fails with a ClassCastException at
        // bind time.
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** A row of one type; binds its item in setData. */
    public abstract static class BaseViewHolder<E> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(E item, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClickListener(BaseMultiAdapter<?> adapter, View view, int position);
    }
}
