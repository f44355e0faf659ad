// Stand-in for TUIKit's NoticeLayout: the notice bar above a chat; no notices come here, so it stays hidden.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoticeLayout extends TextView {

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
