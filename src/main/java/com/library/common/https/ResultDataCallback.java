/*
 * Turns the raw body text from HttpClient.enqueue into a parsed bean, routes it by status, shows
 * failures as toasts, and can frame the request with a loading popup.
 */
package com.library.common.https;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.library.common.utils.ToastUtils;
import com.library.common.widget.LoadingPoup;

/**
 * Parses the body into ResultBean: status 0 goes to onResult(bean, msg), any other status to
 * onError(msg), which toasts msg. With showDialog a LoadingPoup shows from onStart to onFinish.
 */
public abstract class ResultDataCallback implements ResultCallback {

    private LoadingPoup mDialog;

    public ResultDataCallback(Context context, boolean showDialog) {
        // Without a context there is no popup, whatever showDialog says, and onStart and onFinish
        // then do nothing.
        if (showDialog && context != null) {
            mDialog = new LoadingPoup(context);
        }
    }

    public abstract void onResult(ResultBean bean, String msg);

    @Override
    public void onStart() {
        if (mDialog != null) {
            mDialog.showPopupWindow();
        }
    }

    @Override
    public void onResult(String result, String json) {
        ResultBean bean;
        try {
            // Any parse exception ends here with a fixed message, so subclasses never receive a
            // half-parsed bean.
            bean = JSON.parseObject(result, ResultBean.class);
        } catch (Exception e) {
            onError("数据解析失败...");
            return;
        }
        // The raw text is stored on the bean before routing, so onResult(bean, msg) receivers can
        // read it as json.
        bean.json = json;
        if (bean.status == 0) {
            onResult(bean, bean.msg);
        } else {
            onError(bean.msg);
        }
    }

    /**
     * A subclass that overrides onError without calling super loses the toast.
     */
    @Override
    public void onError(String error) {
        ToastUtils.getInstance().showToast(error);
    }

    @Override
    public void onFinish() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
