/*
 * Compound title bar that inflates its own layout into itself and keeps references to the left,
 * centre and right parts. The left and right parts are clickable areas whose content switches
 * between an image and a text, and each setter changes visibility so only one of the two shows.
 * The title comes from the titleText attribute when the bar is inflated from XML, and can be
 * changed later.
 */
package com.library.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.common.R;

/**
 * A screen's title bar: back button (or a text) on the left, the title in the middle, an image or
 * a text action on the right. The title may be given in the layout as app:titleText.
 */
public class TitleView extends RelativeLayout {

    private final View mLeftLayout;
    private final ImageView mBack;
    private final TextView mLeftText;
    private final TextView mTitle;
    private final View mRightLayout;
    private final ImageView mRightImage;
    private final TextView mRightText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this RelativeLayout, so the findViewById
        // calls below find them as children.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mLeftLayout = findViewById(R.id.title_view_left);
        mBack = findViewById(R.id.title_view_back);
        mLeftText = findViewById(R.id.title_view_left_text);
        mTitle = findViewById(R.id.title_view_title);
        mRightLayout = findViewById(R.id.title_view_right);
        mRightImage = findViewById(R.id.title_view_right_image);
        mRightText = findViewById(R.id.title_view_right_text);
        // A missing titleText reads as null and leaves the title empty. recycle returns the array
        // and must come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        mTitle.setText(a.getString(R.styleable.TitleView_titleText));
        a.recycle();
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /** The bar's background image. */
    public void setTitleSrc(int resId) {
        setBackgroundResource(resId);
    }

    /** Back closes the screen the bar is on. */
    public void setBackListener() {
        // The view's context must be an Activity, as it is when the bar is inflated from that
        // Activity's layout. Otherwise the cast throws on click.
        setBackListener(v -> ((Activity) getContext()).finish());
    }

    /** Shows the back button too, if it was gone. */
    public void setBackListener(View.OnClickListener listener) {
        // The whole left area takes the click, not only the arrow, so the text set by setLeftTv
        // also responds.
        mLeftLayout.setOnClickListener(listener);
        mLeftLayout.setVisibility(VISIBLE);
    }

    /** A text in place of the back arrow. */
    public void setLeftTv(String text) {
        // The arrow goes GONE, and no method here shows it again.
        mBack.setVisibility(GONE);
        mLeftText.setVisibility(VISIBLE);
        mLeftText.setText(text);
    }

    public void setRightImg(int resId, View.OnClickListener listener) {
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(VISIBLE);
        mRightText.setVisibility(GONE);
        // The listener sits on the right area and replaces any earlier one, so switching between
        // setRightImg and setRightTv keeps a single handler.
        mRightLayout.setOnClickListener(listener);
    }

    public void setRightTv(String text, View.OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRightImage.setVisibility(GONE);
        mRightLayout.setOnClickListener(listener);
    }

    public void goneRightLayout(boolean gone) {
        // GONE removes the area from the layout, not only from view.
        mRightLayout.setVisibility(gone ? GONE : VISIBLE);
    }

    public void goneLeftLayout(boolean gone) {
        mLeftLayout.setVisibility(gone ? GONE : VISIBLE);
    }
}
