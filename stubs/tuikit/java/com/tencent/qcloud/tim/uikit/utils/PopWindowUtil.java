// Stand-in for TUIKit's PopWindowUtil: shows a view in a popup by an anchor.
package com.tencent.qcloud.tim.uikit.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {

    /** Shows content below the anchor, moved by x and y; touching outside closes it. */
    public static PopupWindow popupWindow(View content, View anchor, int x, int y) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, x, y);
        return window;
    }
}
