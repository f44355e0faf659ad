// Stand-in for Umeng's UMShareAPI (Umeng's share SDK is not served): shares here go out by a send
// intent and come back with no result to read.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing here, while Umeng's version routes the result to the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
