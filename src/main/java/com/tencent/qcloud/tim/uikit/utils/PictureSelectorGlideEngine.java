/*
 * Glide.with(context) ties each load to that context's lifecycle, so an activity's loads stop when
 * it is destroyed; the factory returns a new engine on every call.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector's image engine on Glide.
 */
public class PictureSelectorGlideEngine implements ImageEngine {

    public static PictureSelectorGlideEngine createGlideEngine() {
        return new PictureSelectorGlideEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
