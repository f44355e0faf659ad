/*
 * Holds a copy of the list, the selected index and a live drag offset. While the finger moves, the
 * offset changes; on release the whole drag turns into a whole number of rows. onDraw lays every
 * item out around the vertical centre relative to the selected index, shifted by the offset, so
 * the wheel follows the finger and snaps when it is lifted. Only move(), reached on release, calls
 * the listener; setData and setSelected change the selection silently.
 */
package com.telvono.jy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.telvono.jy.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of Pickers: the selected row sits in the middle, larger and darker, with its
 * neighbours above and below; dragging by a row's height moves the selection by one and tells
 * the listener.
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    private final List<Pickers> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private int selected;
    private float downY, offset;
    private onSelectListener listener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One row is 40 dp in pixels, for example 120 px at density 3; drag distance and text size
        // are both measured against it.
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Keeps selected inside the new list: selected 5 with 3 items becomes 2, and an empty list
        // resets it to 0.
        selected = Math.min(selected, Math.max(0, data.size() - 1));
        invalidate();
    }

    public void setSelected(int index) {
        // Out-of-range indices are ignored. While the list is empty, any non-negative index is
        // accepted, and only the next setData clamps it.
        if (index >= 0 && (index < data.size() || data.isEmpty())) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /** Moves the selection by rows (negative: up), within the list, and tells the listener. */
    private void move(int rows) {
        // Clamped to both ends: from index 1, rows -3 gives 0. The listener hears only real
        // changes, but the view always redraws so the cleared drag offset shows.
        int target = Math.max(0, Math.min(data.size() - 1, selected + rows));
        if (target != selected) {
            selected = target;
            if (listener != null) {
                listener.onSelect(data.get(selected));
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                offset = 0;
                // Dragging down moves the selection up the list. At 120 px per row, a 150 px
                // downward drag rounds 1.25 to 1 and calls move(-1); less than half a row snaps
                // back.
                move(-Math.round((event.getY() - downY) / rowHeight));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offset shifts every row while dragging; after release it is 0 and the selected row
        // sits exactly at the centre.
        float centerY = getHeight() / 2f + offset;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * rowHeight;
            boolean current = i == selected;
            paint.setTextSize(rowHeight * (current ? 0.5f : 0.4f));
            paint.setColor(current ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
            // vertically on y instead of putting the baseline there.
            canvas.drawText(data.get(i).getShowConetnt(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
