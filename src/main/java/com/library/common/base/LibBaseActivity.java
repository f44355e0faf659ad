/*
 * Base screen that registers itself on the shared AppManager stack, sets its layout and then runs
 * fixed init hooks, so a subclass overrides only the steps it needs. The startAct overloads all
 * lead to one method, which builds an explicit Intent and picks startActivity or
 * startActivityForResult.
 */
package com.library.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类: sets getLayoutId() as the content view, then calls initStatusBar, initTitleView,
 * initView, initData and initEvent in that order.
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    protected AppManager mActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mActivityManager = AppManager.getInstance();
        // Registered before the hooks run, so code in them already finds this screen as the newest
        // in AppManager.
        mActivityManager.addActivity(this);
        // A getLayoutId() of 0 skips setContentView, but the hooks below still run, so they must
        // not assume a content view in that case.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // The hooks run in this fixed order, all after setContentView, so findViewById works in
        // every one of them when a layout was set.
        initStatusBar();
        initTitleView();
        initView();
        initData();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected void initStatusBar() {
    }

    protected void initTitleView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    public void startAct(Class<?> cls) {
        startAct(cls, null);
    }

    public void startAct(Class<?> cls, Bundle extras) {
        startAct(cls, extras, -1);
    }

    /**
     * A requestCode of -1 starts the screen without waiting for a result.
     */
    public void startAct(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Example: startAct(Foo.class) arrives here with requestCode -1 and calls startActivity.
        // Any other code, 0 included, starts the screen for a result, which returns through
        // onActivityResult.
        if (requestCode == -1) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Removal comes before super.onDestroy(). Removing a screen that is not in the list leaves
        // the list unchanged.
        mActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
