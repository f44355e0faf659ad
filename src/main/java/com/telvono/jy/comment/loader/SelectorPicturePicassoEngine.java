/*
 * Adapts Matisse's ImageEngine to Picasso, so the picker loads its images through Picasso's shared
 * singleton. Thumbnails are cropped to a square, and full images fit inside the requested box at
 * high priority. Both fall back to the same default photo drawable on error. GIF requests reuse
 * the still-image paths, and animated GIF support is reported as absent.
 */
package com.telvono.jy.comment.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telvono.jy.R;
import com.zhihu.matisse.engine.ImageEngine;

public class SelectorPicturePicassoEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The same value is used for width and height, and then centerCrop is applied, so a resize
        // of 200 fills a 200x200 cell with the centre of the picture.
        Picasso.get()
                .load(uri)
                .placeholder(placeholder)
                .resize(resize, resize)
                .centerCrop()
                .error(R.drawable.ic_default_photo_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        loadThumbnail(context,resize,placeholder,imageView,uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Picasso.get()
                .load(uri)
                .resize(resizeX, resizeY)
                .priority(Picasso.Priority.HIGH)
                .error(R.drawable.ic_default_photo_placeholder)
                .centerInside()
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView,Uri uri) {
        loadImage(context, resizeX, resizeY, imageView, uri);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning false tells Matisse that GIFs are not animated here, which matches the
        // delegation in both GIF methods.
        return false;
    }
}
