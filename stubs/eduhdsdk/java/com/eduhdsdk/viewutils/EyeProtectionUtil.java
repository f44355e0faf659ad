// Stand-in for the TalkCloud classroom SDK (not served): the eye-care overlay of a screen.
package com.eduhdsdk.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EyeProtectionUtil {
    private static final int OVERLAY_ID = 0x7e0e7e01;

    /** Lays a warm translucent filter over the screen when on, and takes it away when off. */
    public static void openSuspensionWindow(Activity activity, boolean on) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content.findViewById(OVERLAY_ID);
        if (on && overlay == null) {
            overlay = new View(activity);
            overlay.setId(OVERLAY_ID);
            overlay.setBackgroundColor(Color.argb(0x30, 0xFF, 0xA0, 0x00));
            overlay.setClickable(false);
            content.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        } else if (!on && overlay != null) {
            content.removeView(overlay);
        }
    }
}
