// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): the gallery's options; forResult
// opens the gallery screen, which hands the picks to the listener.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public final class PictureSelectionModel {
    private final Activity activity;
    private int maxSelectNum = 9;
    private boolean compress;
    private int minimumCompressSize = 100;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int sizeKb) {
        this.minimumCompressSize = sizeKb;
        return this;
    }

    /**
     * Ignores the quality, which PictureSelector passes to its compressor.
     */
    public PictureSelectionModel compressQuality(int quality) {
        return this;
    }

    /**
     * Ignores the engine; PictureSelector draws its thumbnails through it, while this stub lists
     * paths as text.
     */
    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(OnResultCallbackListener listener) {
        PictureSelectorActivity.listener = listener;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class)
                .putExtra("max", maxSelectNum).putExtra("compress", compress)
                .putExtra("ignoreBy", minimumCompressSize));
    }
}
