/*
 * Exposes a pinned header's position and its bounding Rect.
 */
package com.telvono.jy.widget.pinned_header;

import android.graphics.Rect;

public interface IPinnedHeaderDecoration {
    int getPinnedHeaderPosition();

    Rect getPinnedHeaderRect();
}
