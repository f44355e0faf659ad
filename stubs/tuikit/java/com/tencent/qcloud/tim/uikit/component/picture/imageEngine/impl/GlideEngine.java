// Stand-in for TUIKit's GlideEngine: loads images with the served Glide.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

public class GlideEngine {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadProfileImage(ImageView imageView, String url, RequestListener<Drawable> listener) {
        Glide.with(imageView).load(url).listener(listener).into(imageView);
    }
}
