/*
 * RecyclerView that paints its own empty state instead of using a separate view. completeLoad sets
 * a loaded flag. From then on, whenever the adapter is missing or has no rows, onDraw places the
 * bitmap a third of the way down and the tips text below it.
 */
package com.library.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that, once completeLoad() says loading is over and it has no rows, draws its
 * empty state: the image given to setBitmap and the tips text below it.
 */
public class RecyclerViews extends RecyclerView {

    private Bitmap mBitmap;
    private String mTipsText;
    /**
     * Nothing here sets this back to false, so after the first completeLoad the empty state
     * appears whenever the list is empty at draw time.
     */
    private boolean mLoaded;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViews(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default. This turns it back on so the empty state can be
        // painted.
        setWillNotDraw(false);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted to pixels, for example 14 × 3.0 = 42 px at a scaled density of 3.
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setTipsText(String tipsText) {
        mTipsText = tipsText;
        invalidate();
    }

    /** Loading is over: with no rows the empty state shows. */
    public void completeLoad() {
        mLoaded = true;
        invalidate();
    }

    /** True while the empty state is drawn. */
    public boolean isEmptyShown() {
        // Read on every draw, so each redraw reflects the current item count.
        return mLoaded && (getAdapter() == null || getAdapter().getItemCount() == 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEmptyShown()) {
            return;
        }
        // Example: with a height of 900 and a 200 px tall bitmap, the image's top is at 300 and
        // the text baseline at 500 plus twice the text size.
        float y = getHeight() / 3f;
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2f, y, null);
            y += mBitmap.getHeight();
        }
        if (mTipsText != null) {
            // x is the centre because the paint aligns text to CENTER.
            canvas.drawText(mTipsText, getWidth() / 2f, y + mPaint.getTextSize() * 2, mPaint);
        }
    }
}
