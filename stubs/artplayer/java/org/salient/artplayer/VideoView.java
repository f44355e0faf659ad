// Stand-in for artplayer's VideoView (org.salient.artplayer, not served): a plain video view
// that plays its url through MediaPlayerManager on a SurfaceView.
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    private final SurfaceView surface;
    private String url;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                MediaPlayerManager.instance().setDisplay(VideoView.this, holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                MediaPlayerManager.instance().setDisplay(VideoView.this, null);
            }
        });
    }

    public void setUp(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The panel lies over the picture. */
    public void setControlPanel(View panel) {
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        Surface shown = surface.getHolder().getSurface();
        MediaPlayerManager.instance().play(this, shown != null && shown.isValid() ? surface.getHolder() : null);
    }
}
