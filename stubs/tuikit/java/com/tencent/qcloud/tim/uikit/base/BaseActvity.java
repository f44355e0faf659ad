// Stand-in for TUIKit's base screen (sic: BaseActvity): an AppCompat activity.
package com.tencent.qcloud.tim.uikit.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActvity extends AppCompatActivity {
}
