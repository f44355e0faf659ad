// Stand-in for Umeng's ShareBoardlistener (Umeng's share SDK is not served): told which entry of
// the share board was tapped; share_media is null for the board's own buttons.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
