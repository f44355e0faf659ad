/*
 * A popup inflated from poup_submit_add. It scales its height from 0 to full over 300 ms when
 * shown and back to 0 over 300 ms when dismissed.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class SubmitPoup extends BasePopupWindow {

    public SubmitPoup(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener cl){
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_submit_add);
    }



    @Override
    protected Animation onCreateShowAnimation() {
        // The four-argument ScaleAnimation pivots at the top-left, so the popup grows downward
        // from its top edge.
        Animation animation= new ScaleAnimation(
                1f,1f,
                0f,1f);

        animation.setDuration(300);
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
