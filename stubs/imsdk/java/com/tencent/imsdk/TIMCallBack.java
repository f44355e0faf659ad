// Stand-in for the Tencent IM SDK's TIMCallBack (the real SDK's core is native and talks to Tencent's cloud).
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
