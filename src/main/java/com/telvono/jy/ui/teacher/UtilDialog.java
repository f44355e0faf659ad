/*
 * Dialog in the ClNotiDialog style whose constructors inflate a layout or take a ready view, then
 * size the window relative to screen width and optionally set its gravity. Window attributes are
 * applied in the constructor, after setContentView has attached the content. show does nothing
 * when the stored context is an Activity that is finishing or destroyed. dismiss hides the soft
 * keyboard first if a TextView holds focus.
 */
package com.telvono.jy.ui.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvono.jy.R;

public class UtilDialog extends Dialog {

    private Context context;
    private int layout;
    private View view;

    public UtilDialog(Context context, int layout) {
        super(context, R.style.ClNotiDialog);
        this.context = context;
        this.layout = layout;
        // Inflating with a null parent drops the root's XML layout params, so the window
        // attributes set below decide the width.
        view = LayoutInflater.from(context).inflate(layout, null);
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // Takes 80% of screen width, truncated; for example, 1080 px gives 864.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * gravity must not be null. Values other than "BOTTOM" or "CENTER" keep the style's gravity.
     * Width is the full screen width.
     */
    public UtilDialog(Context context, int layout, String gravity) {
        super(context, R.style.ClNotiDialog);
        this.context = context;
        this.layout = layout;
        view = LayoutInflater.from(context).inflate(layout, null);
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        // Both checks run separately and are case-sensitive, so "bottom" matches neither.
        if(gravity.equals("BOTTOM")){
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        if(gravity.equals("CENTER")){
            dialogWindow.setGravity(Gravity.CENTER);
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);

    }

    /**
     * widthRatio is the fraction of screen width, truncated to whole pixels, e.g. 0.9 on 1080 px
     * gives 972.
     */
    public UtilDialog(Context context, View view, String gravity, double widthRatio) {
        super(context, R.style.ClNotiDialog);
        this.context = context;
        // The given view is used directly, and the view and layout fields stay null and 0 in this
        // constructor.
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        //设置摆放的位置
        if(gravity.equals("BOTTOM")){
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        if(gravity.equals("CENTER")){
            dialogWindow.setGravity(Gravity.CENTER);
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = (int) (d.widthPixels * widthRatio);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        // 隐藏软键盘
        View view = getCurrentFocus();
        // getCurrentFocus can return null, and instanceof is false for null, so no keyboard call
        // is made then; EditText passes because it is a TextView subclass.
        if (view instanceof TextView) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Uses the stored context because getContext() returns the theme wrapper the Dialog
        // builds, which is not the Activity.
        Context context = this.context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean destroy = activity.isDestroyed();
            // Skipping show here avoids adding a window to an Activity whose window token is gone,
            // which would throw.
            if (destroy || activity.isFinishing()) {
                return;
            }
        }
        super.show();
    }
}
