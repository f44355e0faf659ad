/*
 * Base for the list and grid adapters of these screens: getView inflates layoutId for a new row
 * and keeps a ViewHolder in that row's tag, reusing both when the list passes back a recycled
 * view. It then hands the holder, item and position to the subclass's showData. The holder caches
 * findViewById results per id, so a recycled row skips repeated lookups.
 */
package com.telvono.jy.ui.teacher.teacherChat;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter over a list the caller keeps and changes in place: each row
 * inflates layoutId and is bound by showData.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> data;
    private final int layoutId;

    public AbsAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    public abstract void showData(ViewHolder vHolder, T data, int position);

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem and getView index data without that check.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so after a removal later rows take over their neighbours' ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showData(holder, data.get(position), position);
        return convertView;
    }

    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // A null result is cached as well, so a missing id is looked up again on every
                // call.
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
