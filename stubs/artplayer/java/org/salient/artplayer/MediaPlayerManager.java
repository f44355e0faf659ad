// Stand-in for artplayer's MediaPlayerManager (org.salient.artplayer, not served): one shared
// android.media.MediaPlayer for the VideoView that is playing.
package org.salient.artplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerManager {

    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private MediaPlayer player;
    private VideoView current;
    private boolean prepared;

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    /** Releases any other playback and prepares the view's url; it starts once prepared. */
    void play(VideoView view, SurfaceHolder holder) {
        release();
        current = view;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
        });
        try {
            player.setDataSource(view.getUrl());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            release();
            return;
        }
        if (holder != null) {
            player.setDisplay(holder);
        }
        player.prepareAsync();
    }

    void setDisplay(VideoView view, SurfaceHolder holder) {
        if (view == current && player != null) {
            player.setDisplay(holder);
        }
    }

    /** The view playing now, or null. */
    public VideoView getCurrentVideoView() {
        return current;
    }

    /** The player of the view playing now, or null. */
    public MediaPlayer getMediaPlayer() {
        return player;
    }

    /** Pauses or resumes the prepared playback. */
    public void toggle() {
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /** There is no full-screen mode here, so back is never taken. */
    public boolean backPress() {
        return false;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Releases the player if the view playing now belongs to this context. */
    public void releasePlayerAndView(Context context) {
        if (current != null && current.getContext() == context) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        current = null;
        prepared = false;
    }
}
