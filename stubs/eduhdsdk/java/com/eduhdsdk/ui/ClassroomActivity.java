// Stand-in for the TalkCloud classroom SDK's room screen (not served): no video, it shows the
// room and the user that entered it, or the recording being played, and leaves on "离开课堂".
package com.eduhdsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eduhdsdk.room.RoomClient;

public class ClassroomActivity extends Activity {
    private static final String[] ROLES = {"老师", "助教", "学生"};
    private boolean live;

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView room = new TextView(this);
        TextView who = new TextView(this);
        live = !getIntent().getBooleanExtra("playback", false);
        if (live) {
            int role = Integer.parseInt(extra("userrole"));
            room.setText("课堂 " + extra("serial") + " @ " + extra("host") + ":" + extra("port"));
            who.setText(extra("nickname") + "（" + ROLES[role] + "）已进入课堂");
            RoomClient.getInstance().entered(extra("userid"), extra("nickname"), role);
        } else {
            room.setText("课堂 " + extra("serial") + " 回放：" + extra("recordtitle"));
            who.setText(extra("domain") + extra("path"));
        }
        Button leave = new Button(this);
        leave.setText("离开课堂");
        leave.setOnClickListener(v -> finish());
        layout.addView(room);
        layout.addView(who);
        layout.addView(leave);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        if (live) {
            RoomClient.getInstance().left();
        }
        super.onDestroy();
    }
}
