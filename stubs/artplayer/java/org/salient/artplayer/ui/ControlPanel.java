// Stand-in for artplayer's ControlPanel (org.salient.artplayer, not served): a tap on the
// picture pauses or resumes playback.
package org.salient.artplayer.ui;

import android.content.Context;
import android.widget.FrameLayout;

import org.salient.artplayer.MediaPlayerManager;

public class ControlPanel extends FrameLayout {

    public ControlPanel(Context context) {
        super(context);
        setOnClickListener(v -> MediaPlayerManager.instance().toggle());
    }
}
