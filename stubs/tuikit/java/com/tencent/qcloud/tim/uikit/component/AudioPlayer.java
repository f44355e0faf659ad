// Stand-in for TUIKit's AudioPlayer. The chats here send text and cards only, so no voice message
// ever plays and there is nothing to stop.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {
    }
}
