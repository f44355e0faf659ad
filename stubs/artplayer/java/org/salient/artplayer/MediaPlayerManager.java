// Stand-in for artplayer (org.salient.artplayer, not served), a video renderer that is not rebuilt here:
// which view plays, and whether it is paused.
package org.salient.artplayer;

import android.content.Context;

public final class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private VideoView current;
    private boolean playing;

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    void play(VideoView view) {
        current = view;
        playing = true;
    }

    public VideoView getCurrentVideoView() {
        return current;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    /** Whether the back press left full screen; the stand-in has none. */
    public boolean backPress() {
        return false;
    }

    public void releasePlayerAndView(Context context) {
        current = null;
        playing = false;
    }
}
