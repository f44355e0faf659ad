// Stand-in for Umeng's UMImage (Umeng's share SDK is not served): an image of the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
