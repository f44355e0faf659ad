/*
 * Keeps one process-wide list of live screens in creation order, so any code can finish the newest
 * screen or all of them. LibBaseActivity adds itself in onCreate and removes itself in onDestroy,
 * and the list holds each screen until then.
 */
package com.library.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理: LibBaseActivity adds each screen on create and removes it on destroy.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束当前（最后打开的）页面
     */
    public void finishActivity() {
        // The newest screen is the last one added. On an empty list nothing happens.
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }

    /**
     * 结束指定页面
     */
    public void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * 结束所有页面
     */
    public void finishAllActivity() {
        // Loops over a copy, so removeActivity calls made while the loop runs cannot change the
        // list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
