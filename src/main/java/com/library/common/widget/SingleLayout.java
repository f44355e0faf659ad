/*
 * Turns a LinearLayout's children into a single-choice group. setCheckedChangeListener puts a
 * click handler on each child and marks the first child selected and the rest unselected. It can
 * also give every child weight 1. All handlers share the selection through lastView and lastIndex.
 */
package com.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

//单选模式的LinearLayout
public class SingleLayout extends LinearLayout {
    private Context mContext;
    private View  lastView;
    private int lastIndex = 0;
    ViewCheckedChangeListener checkedChangeListener;
    private Boolean isWeightMode = true;//每个item是否平均占宽

    public SingleLayout(Context context) {
        this(context, null);
    }

    public SingleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Call this after the children are added, because only children present at this point get
     * click handlers.
     */
    public void setCheckedChangeListener(ViewCheckedChangeListener listener) {
        checkedChangeListener = listener;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            final int index = i;
            if (i == 0){
                lastView= view;
                lastIndex = i;
            }
            else
                listener.OnItemUnSelected(view, i);
            if (isWeightMode) {
                LayoutParams p = (LayoutParams) view.getLayoutParams();
                p.weight = 1;
            }
            view.setOnClickListener(v -> {
                // Clicking the child that is already selected does nothing, so the listener fires
                // only on a real change.
                if (lastView!= null && lastView!= v) {//点击未选中的item
                    listener.OnItemUnSelected(lastView, lastIndex);
                    listener.OnItemSelected(v, index);
                    lastView= v;
                    lastIndex = index;
                }
            });
        }

        // With no children, the loop sets nothing, so this reports the previous lastView (null on
        // first use) with its index.
        listener.OnItemSelected(lastView, lastIndex);
    }

    public interface ViewCheckedChangeListener {
        void OnItemSelected(View v, int index);
        void OnItemUnSelected(View v, int index);
    }
}
