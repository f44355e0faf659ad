/*
 * Shows a loading popup centered on screen that a tap outside does not dismiss, built from the
 * poup_custom_loading layout; setLoadingText swaps the tv_loading label.
 */
package com.library.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.library.common.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 自定义弹出窗口
 */
public class LoadingPoup extends BasePopupWindow {
    public LoadingPoup(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
    }

    /**
     * Takes a string resource id rather than text, and looks up tv_loading in the content view on
     * each call.
     */
    public void setLoadingText(int loadingText) {

        TextView tv_loading = getContentView().findViewById(R.id.tv_loading);
        tv_loading.setText(loadingText);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_custom_loading);
    }
}
