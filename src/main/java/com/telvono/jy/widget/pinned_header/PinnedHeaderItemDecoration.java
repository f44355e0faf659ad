/*
 * Runs on every RecyclerView draw pass, after the items are drawn. It searches back from the first
 * visible row to the nearest header row. Only when that header changes does it build, bind and lay
 * out a separate view holder for it through the adapter. It then draws that view at the top,
 * shifted up when the next header reaches it, and keeps the header's position and rect for the
 * IPinnedHeaderDecoration getters.
 */
package com.telvono.jy.widget.pinned_header;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Keeps the header of the section at the top of the list drawn over it; the next header pushes
 * it up as it arrives. The adapter is a PinnedHeaderAdapter, which says which rows are headers.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements IPinnedHeaderDecoration {

    /**
     * -1 means nothing is pinned. It is reset whenever the adapter or layout manager do not fit,
     * the list is empty, or no header lies at or above the first visible row.
     */
    private int pinnedPosition = -1;
    private RecyclerView.ViewHolder pinnedHolder;
    private final Rect pinnedRect = new Rect();

    @Override
    public int getPinnedHeaderPosition() {
        return pinnedPosition;
    }

    @Override
    public Rect getPinnedHeaderRect() {
        return pinnedRect;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter)
                || !(parent.getLayoutManager() instanceof LinearLayoutManager) || parent.getChildCount() == 0) {
            pinnedPosition = -1;
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int header = first;
        // Walks back: with headers at 0 and 12 and first visible row 15, header becomes 12. If
        // first is -1 the loop is skipped and nothing is pinned.
        while (header >= 0 && !adapter.isPinnedPosition(header)) {
            header--;
        }
        if (header < 0) {
            pinnedPosition = -1;
            return;
        }
        // The holder is reused while the same header stays pinned; a new holder is created and
        // bound only when another header takes its place.
        if (pinnedHolder == null || pinnedPosition != header) {
            pinnedHolder = adapter.onCreatePinnedViewHolder(parent, adapter.getItemViewType(header));
            adapter.onBindPinnedViewHolder((BaseViewHolder) pinnedHolder, header);
            View view = pinnedHolder.itemView;
            // Measured to the list's full width; the height is a fixed layout height if one is
            // set, otherwise the content's height up to the list's height.
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
            view.measure(width, height);
            // Laid out at 0,0 because it is never attached to the list; the canvas translation
            // below places it.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedPosition = header;
        }
        View view = pinnedHolder.itemView;
        int top = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Finds the first visible header below the pinned one whose top is inside the pinned
            // view. Example: pinned height 60 and next header top 40 give top -20, so the pinned
            // header is pushed 20 px up; once that header reaches the top it becomes the pinned
            // one.
            if (position > header && adapter.isPinnedPosition(position) && child.getTop() < view.getHeight()) {
                top = child.getTop() - view.getHeight();
                break;
            }
        }
        // In list coordinates, matching exactly what is drawn.
        pinnedRect.set(0, top, view.getWidth(), top + view.getHeight());
        c.save();
        c.translate(0, top);
        view.draw(c);
        c.restore();
    }
}
