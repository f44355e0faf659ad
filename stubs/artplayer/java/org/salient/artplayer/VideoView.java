// Stand-in for artplayer (org.salient.artplayer, not served), a video renderer that is not rebuilt here:
// the view keeps the URL it is set up with, and MediaPlayerManager which one plays.
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.salient.artplayer.ui.ControlPanel;

public class VideoView extends FrameLayout {
    private String url;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url) {
        this.url = url;
    }

    public String getDataSourceUrl() {
        return url;
    }

    public void setControlPanel(ControlPanel controlPanel) {
        removeAllViews();
        addView(controlPanel);
    }

    public void start() {
        MediaPlayerManager.instance().play(this);
    }
}
