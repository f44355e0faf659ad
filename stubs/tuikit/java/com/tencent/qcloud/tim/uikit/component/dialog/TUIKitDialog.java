// Stand-in for TUIKit's TUIKitDialog: a confirm dialog with a title and up to two buttons, on the
// platform's AlertDialog.
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class TUIKitDialog {

    private final Context context;
    private final AlertDialog.Builder builder;
    private float widthRatio;

    public TUIKitDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public TUIKitDialog builder() {
        // Returns this only; TUIKit's builder() inflates the layout and creates the dialog that
        // the setters then fill.
        return this;
    }

    public TUIKitDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** Touching outside closes it; the platform dialog does so whenever it is cancelable. */
    public TUIKitDialog setCancelOutside(boolean cancelOutside) {
        // The argument is ignored, unlike TUIKit, which passes it to setCanceledOnTouchOutside.
        return this;
    }

    public TUIKitDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /** The dialog's width as a share of the screen's. */
    public TUIKitDialog setDialogWidth(float ratio) {
        widthRatio = ratio;
        return this;
    }

    public TUIKitDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(((AlertDialog) dialog).getButton(which)));
        return this;
    }

    public TUIKitDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, (dialog, which) ->
                listener.onClick(((AlertDialog) dialog).getButton(which)));
        return this;
    }

    public void show() {
        AlertDialog dialog = builder.show();
        if (widthRatio > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            dialog.getWindow().setAttributes(params);
        }
    }
}
