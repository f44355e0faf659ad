/*
 * An add menu from poup_home_add with viewScan, viewAddFriend, viewBuildClass and viewBuildClbum
 * entries sharing one listener. It sits 22 px above its default position and scales vertically in
 * and out over 300 ms each.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class HomeAddPoup extends BasePopupWindow {

    public HomeAddPoup(Context context) {
        super(context);
        // A negative offset moves the popup up by 22 px instead of down.
        setOffsetY(-22);

    }

    /**
     * All four entries share the listener, so it must branch on the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener cl){
        getContentView().findViewById(R.id.viewScan).setOnClickListener(cl);
        getContentView().findViewById(R.id.viewAddFriend).setOnClickListener(cl);
        getContentView().findViewById(R.id.viewBuildClass).setOnClickListener(cl);
        getContentView().findViewById(R.id.viewBuildClbum).setOnClickListener(cl);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_home_add);
    }



    @Override
    protected Animation onCreateShowAnimation() {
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
