/*
 * Shows modal dialogs built from inflated layouts and tracks the most recent one in a single
 * static field. Each show method first dismisses the tracked dialog if it is still showing, then
 * inflates its layout and finds its views. It then calls initDialog, which overwrites the field
 * and sets up the window. Only after that does it wire the click handlers and show the dialog.
 * Those handlers read the shared field at click time, so they act on whichever dialog was stored
 * last.
 */
package com.telvono.jy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvono.jy.R;

public class DialogUtils {
    /**
     * Set only by initDialog and reassigned by the show methods. Both show methods read it to
     * dismiss an open dialog, and their click handlers read it to cancel.
     */
    private static Dialog dialog;

    /**
     * Makes the window full width with wrapped height, centred, with the dialogAnimation style,
     * and lets a touch outside cancel it.
     */
    static Dialog initDialog(Context context, View view, int style) {
        dialog = new Dialog(context, style);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogAnimation);
        // A context that is not an Activity cannot host an ordinary dialog window, so the window
        // is given a system window type instead.
        if (!(context instanceof Activity)) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String text, View.OnClickListener listener) {
        // Dismissing the previous dialog before the field is overwritten keeps at most one of
        // these dialogs on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView contentView = view.findViewById(R.id.tv_content);
        contentView.setText(text);
        View cancelView = view.findViewById(R.id.tv_cancel);
        View confirmView = view.findViewById(R.id.tv_confirm);
        dialog = DialogUtils.initDialog(context, view, R.style.custom_dialog_style);
        cancelView.setOnClickListener(v -> dialog.cancel());
        // The listener runs before the cancel, so it sees the dialog still open.
        confirmView.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.cancel();
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showSort(Context context, View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_photo, null);
        ImageView ivLeft = view.findViewById(R.id.iv_left);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        ImageView ivRight = view.findViewById(R.id.iv_right);
        TextView tvRight = view.findViewById(R.id.tv_right);
        dialog = DialogUtils.initDialog(context, view, R.style.custom_dialog_style);
        // Tapping either image reports the tapped view to the listener, shows that side's
        // highlighted image and text colour, then cancels the dialog.
        ivLeft.setOnClickListener(v -> {
            listener.onClick(v);
            ivLeft.setImageResource(R.mipmap.ic_jiezhi_p);
            tvLeft.setTextColor(ContextCompat.getColor(context, R.color.color_F1921D));
            dialog.cancel();
        });
        ivRight.setOnClickListener(v -> {
            listener.onClick(v);
            ivRight.setImageResource(R.mipmap.ic_buzhi_p);
            tvRight.setTextColor(ContextCompat.getColor(context, R.color.color_F1921D));
            dialog.cancel();
        });
        // Cancelling also dismisses, so this listener runs after every tap or outside touch. It
        // restores the normal images and colours, so a highlight lasts only until the dialog
        // closes.
        dialog.setOnDismissListener(dialog -> {
            ivLeft.setImageResource(R.mipmap.ic_jiezhi_n);
            tvLeft.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            ivRight.setImageResource(R.mipmap.ic_buzhi_n);
            tvRight.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        });
        dialog.show();
        return dialog;
    }
}
