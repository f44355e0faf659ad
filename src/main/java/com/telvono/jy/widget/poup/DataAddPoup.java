/*
 * An anchored add menu from poup_data_add whose folder, image and video entries all report to one
 * listener. It sits 15 px below its default spot, unrolls downward over 500 ms and collapses
 * upward over 300 ms.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class DataAddPoup extends BasePopupWindow {

    public DataAddPoup(Context context) {
        super(context);
        setOffsetY(15);
    }

    /**
     * The caller's listener gets clicks from all three entries and must branch on the view id.
     */
    public void setOnClickListener(View.OnClickListener cl){
        getContentView().findViewById(R.id.viewFolder).setOnClickListener(cl);
        getContentView().findViewById(R.id.viewImage).setOnClickListener(cl);
        getContentView().findViewById(R.id.viewVideo).setOnClickListener(cl);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_data_add);
    }



    @Override
    protected Animation onCreateShowAnimation() {
        Animation animation= new ScaleAnimation(
                1f,1f,
                0f,1f);

        // Opening takes 500 ms, longer than the 300 ms used to close.
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation animation=  new ScaleAnimation(
                1f,1f,
                1f,0f);
        animation.setDuration(300);
        return animation;
    }

}
