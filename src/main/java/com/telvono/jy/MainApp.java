/*
 * Application entry that sets up shared helpers before any screen opens: toasts, app info, the
 * HTTP base URL, Gloading's default adapter and TUIKit. The static instance is assigned first in
 * onCreate, so instance() returns null before that.
 */
package com.telvono.jy;

import android.app.Application;

import com.library.common.https.HttpClient;
import com.library.common.utils.AppUtil;
import com.library.common.utils.ToastUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.TUIKitConfigs;
import com.telvono.jy.api.API;
import com.telvono.jy.common.Constants;
import com.telvono.jy.widget.multiple_status_view.Gloading;
import com.telvono.jy.widget.multiple_status_view.GlobalAdapter;

public class MainApp extends Application {

    /**
     * The JVM system property that points the app at another server than API.BASE_URL.
     */
    public static final String BASE_URL_PROPERTY = "jy.base_url";

    public static MainApp mInstance;

    public static MainApp instance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ToastUtils.init(this);
        AppUtil.init(this);
        // A value set for the system property wins, and otherwise API.BASE_URL is used. This runs
        // before any screen can call getApi, so every service gets this base URL.
        HttpClient.setBaseUrl(System.getProperty(BASE_URL_PROPERTY, API.BASE_URL));
        Gloading.initDefault(new GlobalAdapter());
        TUIKit.init(this, Constants.SDKAPPID, TUIKitConfigs.getConfigs());
    }
}
