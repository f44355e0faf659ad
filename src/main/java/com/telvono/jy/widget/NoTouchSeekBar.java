/*
 * Returning false means touches are neither handled nor consumed, so the thumb cannot be dragged;
 * progress changes only through setProgress in code.
 */
package com.telvono.jy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows progress: it ignores touches.
 */
public class NoTouchSeekBar extends SeekBar {

    public NoTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
