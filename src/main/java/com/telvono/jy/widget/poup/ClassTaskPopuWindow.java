/*
 * A dropdown menu from poup_home_class_task, shown 10 px below its default spot. Its three filter
 * entries report to one listener the caller supplies. It unrolls vertically over 300 ms on show
 * and rolls back up over 300 ms on dismiss.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class ClassTaskPopuWindow extends BasePopupWindow {

    public ClassTaskPopuWindow(Context context) {
        super(context);
        setOffsetY(10);
    }

    /**
     * One listener serves tv_all, tv_jxz and tv_yjs, so it must switch on the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener cl){
        getContentView().findViewById(R.id.tv_all).setOnClickListener(cl);
        getContentView().findViewById(R.id.tv_jxz).setOnClickListener(cl);
        getContentView().findViewById(R.id.tv_yjs).setOnClickListener(cl);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_home_class_task);
    }



    @Override
    protected Animation onCreateShowAnimation() {
        // Only the Y scale changes, from 0 to 1. With the four-argument constructor's pivot at the
        // top-left, the menu grows downward from its top edge.
        Animation animation = new ScaleAnimation(
                1f, 1f,
                0f, 1f);

        animation.setDuration(300);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation animation = new ScaleAnimation(
                1f, 1f,
                1f, 0f);
        animation.setDuration(300);
        return animation;
    }

}
