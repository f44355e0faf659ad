/*
 * Stores the signed-in user's profile and login token, IM credentials and a few app settings in
 * one private SharedPreferences file, reached through a lazily created shared instance. The user
 * data is one Gson-serialised UserCacheInfo under a single key. Each save therefore reads the
 * stored object, changes one part and writes the whole JSON back. Login state comes from that
 * object plus the stored IM app id. Logout wipes the file and then sets the first-launch flag
 * again. Writes go through apply, so they reach disk asynchronously.
 */
package com.telvono.jy.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvono.jy.MainApp;
import com.telvono.jy.bean.UserCacheInfo;
import com.telvono.jy.bean.UserInfoBean;

/**
 * @Description: 用户缓存
 */
public class UserCache {

    private final static String SP_NAME = "edu_ser_cache";
    private final static String SP_KEY_CACHE_USER_INFO = "edu_last_login_user";

    private final static String SP_KEY_IM_APPID = "im_appid";
    private final static String SP_KEY_IM_USER_SIG = "im_user_sig";
    private final static String SP_KEY_IM_UUID = "im_uuid";
    private final static String SP_KEY_IS_FIRST_LAUNCH = "first_launch";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UserCache instance = null;

    private final SharedPreferences sp;

    public static UserCache getInstance() {
        if (instance == null) {
            synchronized (UserCache.class) {
                // The second null check, inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (instance == null) {
                    instance = new UserCache(MainApp.instance());
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so extra instances can exist besides the singleton. They all read
     * and write the same preference file.
     */
    public UserCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }


    public void saveUserCache(UserInfoBean.UserBean userBean) {
        if (userBean == null) {
            return;
        }

        // An id of 0 counts as no user, which matches the 0 that getCurrentUserId returns when
        // nothing is cached.
        if (userBean.getId() == 0) {
            return;
        }

        // The stored object is updated rather than replaced, so its other fields, such as the
        // login token, are serialised back along with the new user data.
        UserCacheInfo userCacheInfo = getUserCache();
        if (userCacheInfo != null) {
            userCacheInfo.setUserCacheInfo(userBean);
        } else {
            userCacheInfo = new UserCacheInfo();
            userCacheInfo.setUserCacheInfo(userBean);
        }
        String json = new Gson().toJson(userCacheInfo);
        sp.edit().putString(SP_KEY_CACHE_USER_INFO, json).apply();
    }

    /**
     * 获取用户缓存
     *
     * @return cache info or null
     */
    public UserCacheInfo getUserCache() {
        try {
            String json = sp.getString(SP_KEY_CACHE_USER_INFO, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                // Malformed JSON makes Gson throw, and the catch below turns that into null, the
                // same result as an empty cache.
                return new Gson().fromJson(json, UserCacheInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户Id
     */
    public long getCurrentUserId() {
        UserCacheInfo userCacheInfo = getUserCache();
        if (userCacheInfo != null) {
            if (userCacheInfo.getUserCacheInfo() != null) {
                return userCacheInfo.getUserCacheInfo().getId();
            }
        }
        return 0;
    }


    /**
     * 保存用户登录Token
     */
    public void saveCurrentUserToken(String token) {
        UserCacheInfo userCacheInfo = getUserCache();
        if (userCacheInfo == null) {
            // A cache object is created when none exists, so a token can be saved before any user
            // profile has been stored.
            userCacheInfo = new UserCacheInfo();
        }
        userCacheInfo.setLoginToken(token);
        String json = new Gson().toJson(userCacheInfo);
        sp.edit().putString(SP_KEY_CACHE_USER_INFO, json).apply();
    }

    /**
     * 获取用户token
     */
    public String getCurrentUserToken() {
        UserCacheInfo userCacheInfo = getUserCache();
        if (userCacheInfo == null) {
            return null;
        }

        return userCacheInfo.getLoginToken();
    }


    /**
     * 是否使用眼部保护
     */
    public boolean isUseEye() {
        try {
            return sp.getBoolean(Constants.USER_IS_USE_EYE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置是否使用眼部保护
     */
    public void setUseEys(boolean isUse) {
        try {
            sp.edit().putBoolean(Constants.USER_IS_USE_EYE, isUse).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取语言配置
     *
     * @return 未设置时为 -1
     */
    public int getLanaugeConfig() {
        try {
            return sp.getInt(Constants.LANGUAGE_TAG, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置语言
     */
    public void setLanguageTag(int type) {
        try {
            sp.edit().putInt(Constants.LANGUAGE_TAG, type).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取IM对应参数
     */
    public int getIMApppId() {
        try {
            // A never-set app id reads as -1, while a failed read returns 0.
            return sp.getInt(SP_KEY_IM_APPID, -1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getIMUserSig() {
        try {
            return sp.getString(SP_KEY_IM_USER_SIG, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getIMUUID() {
        try {
            return sp.getString(SP_KEY_IM_UUID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setIMParams(int appid, String userSig, String UUID) {
        try {
            sp.edit().putInt(SP_KEY_IM_APPID, appid).apply();
            sp.edit().putString(SP_KEY_IM_USER_SIG, userSig).apply();
            sp.edit().putString(SP_KEY_IM_UUID, UUID).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsFirstLaunch(boolean isFirst){
        try {
            sp.edit().putBoolean(SP_KEY_IS_FIRST_LAUNCH, isFirst).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFirstLaunch(){
        try {
            return sp.getBoolean(SP_KEY_IS_FIRST_LAUNCH,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断是否已经登录
     *
     * @return boolean
     */
    public boolean isLogin() {
        UserCacheInfo userCacheInfo = getUserCache();
        if (userCacheInfo == null) {
            return false;
        }

        String token = userCacheInfo.getLoginToken();
        int appId = getIMApppId();
        // Both a non-empty token and an IM app id other than 0 are required.
        return !TextUtils.isEmpty(token) && appId != 0;
    }

    /**
     * 退出登录
     */
    public void logoutClear() {
        UserCacheInfo userCacheInfo = getUserCache();
        // With no cached user, logout returns early and leaves the IM params and settings in
        // place.
        if (userCacheInfo == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the file, including the eye-protection and language settings.
        // The first-launch flag is then written back as true.
        editor.clear().apply();
        editor.putBoolean(SP_KEY_IS_FIRST_LAUNCH, true).apply();
    }
}
