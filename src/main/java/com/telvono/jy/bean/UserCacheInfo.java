/*
 * Plain holder pairing the login token with the cached UserInfoBean.UserBean; the setters store
 * the given references as they are, with no checks.
 */
package com.telvono.jy.bean;

/**
 * 用户缓存的实体类
 */
public class UserCacheInfo {

    /** token */
    private String loginToken;
    /** 用户缓存的实体类 */
    private UserInfoBean.UserBean userCacheInfo;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public UserInfoBean.UserBean getUserCacheInfo() {
        return userCacheInfo;
    }

    public void setUserCacheInfo(UserInfoBean.UserBean userCacheInfo) {
        this.userCacheInfo = userCacheInfo;
    }
}
