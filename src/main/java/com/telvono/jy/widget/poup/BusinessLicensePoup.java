/*
 * Shows a dialog pinned to the bottom, built from poup_business_license. The cancel view closes
 * it, and the two answer views, tvHave and tvNo, report to one listener the caller supplies. It
 * slides in from the bottom and scales out on dismiss.
 */
package com.telvono.jy.widget.poup;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class BusinessLicensePoup extends BasePopupWindow {

    public BusinessLicensePoup(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The lookup runs after super(context) returns, so the inflated content view is already
        // available here.
        getContentView().findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Both answer views share this listener, so it must tell them apart by the clicked view's id;
     * call it after construction.
     */
    public void setOnClickListener(View.OnClickListener cl){
        getContentView().findViewById(R.id.tvHave).setOnClickListener(cl);
        getContentView().findViewById(R.id.tvNo).setOnClickListener(cl);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_business_license);
    }


    @Override
    protected Animator onCreateShowAnimator() {
        return getDefaultSlideFromBottomAnimationSet();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }




}
