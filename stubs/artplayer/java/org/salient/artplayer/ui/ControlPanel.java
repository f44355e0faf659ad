// Stand-in for artplayer (org.salient.artplayer, not served), a video renderer that is not rebuilt here:
// the player's controls, an empty panel.
package org.salient.artplayer.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class ControlPanel extends FrameLayout {
    public ControlPanel(Context context) {
        super(context);
    }
}
