/*
 * An anchored filter menu from poup_data_filter whose file-name and time options share one
 * listener. It opens 15 px below its default spot, grows downward from its top edge over 500 ms
 * and shrinks back over 300 ms.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class DataFilterPoup extends BasePopupWindow {

    public DataFilterPoup(Context context) {
        super(context);
        setOffsetY(15);
    }

    /**
     * Both filter rows get the same listener, which must check the clicked view's id to know which
     * option was chosen.
     */
    public void setOnClickListener(View.OnClickListener cl){
        getContentView().findViewById(R.id.viewFilterFileName).setOnClickListener(cl);
        getContentView().findViewById(R.id.viewFilterTime).setOnClickListener(cl);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_data_filter);
    }



    @Override
    protected Animation onCreateShowAnimation() {
        Animation animation= new ScaleAnimation(
                1f,1f,
                0f,1f);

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
