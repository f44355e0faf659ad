// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): the picked files, or a cancel.
package com.luck.picture.lib.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnResultCallbackListener {
    void onResult(List<LocalMedia> result);

    void onCancel();
}
