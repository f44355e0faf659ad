/*
 * Base screen that wires shared behaviour into each subclass: it logs the IM user back in on
 * start, turns a forced-offline notice into a toast and a ForceOfflineEvent, applies the cached
 * language before the context is used, and hides the soft keyboard when a tap lands outside the
 * focused EditText. A lazily built Gloading holder gives subclasses loading, success, failure and
 * empty states around the view named by getContentId(). A tinted overlay over the content root
 * provides the eye-protection mode, which is checked again on every onResume against the cached
 * user setting. Rx subscriptions and, when hasEventBus() is true, EventBus registration are
 * released in onDestroy.
 */
package com.telvono.jy.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.library.common.base.LibBaseActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.telvono.jy.MainApp;
import com.telvono.jy.R;
import com.telvono.jy.comment.event.ForceOfflineEvent;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.ui.student.login.LoginActivity;
import com.telvono.jy.utils.language.LanguageUtil;
import com.telvono.jy.widget.multiple_status_view.CustomEmptyEntity;
import com.telvono.jy.widget.multiple_status_view.Gloading;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类父类
 *
 */

public class BaseActivity extends LibBaseActivity implements OnRefreshLoadMoreListener {

    /**
     * 标准分页页码
     */
    protected int page = 1;
    /**
     * 标准分页每页数量
     */
    protected int size = 15;
    /**
     * Null until the first addDisposable call creates it; clearDisposable empties it on destroy
     * but keeps the instance usable.
     */
    public CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the one static listener shared by all screens; the call is made on every
        // onCreate of any subclass.
        TUIKit.addIMEventListener(mIMEventListener);
        // Subclasses opt in by overriding hasEventBus(); the value must stay the same until
        // onDestroy, where it decides whether to unregister.
        if (hasEventBus()) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // An empty login user from TIMManager triggers an automatic login with the IM id held in
        // UserCache; this check runs on every onStart, not just the first.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().autoLogin(UserCache.getInstance().getIMUUID(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // Error code 6026 is the only failure that ends the local session; other
                    // errors are ignored and the check repeats on the next onStart.
                    if (i == 6026) {
                        // The application instance is passed as context since logout is static and
                        // holds no reference to this screen.
                        logout(MainApp.instance());
                    }
                }

                @Override
                public void onSuccess() {

                }
            });
        }

    }

    /**
     * Clears the cached user before opening the login screen, so the new screen starts without the
     * old account.
     */
    private static void logout(Context context) {
        UserCache.getInstance().logoutClear();
        LoginActivity.jumpActivity(context);
    }

    /**
     * Static, so one listener instance serves every screen and cannot reference any particular
     * activity.
     */
    private static IMEventListener mIMEventListener = new IMEventListener() {

        @Override
        public void onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
            // The screen does not sign out here; whatever subscribes to ForceOfflineEvent decides
            // what follows.
            EventBus.getDefault().post(new ForceOfflineEvent());
        }

    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so resources and strings loaded by this screen already use the
        // language stored in UserCache.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, UserCache.getInstance().getLanaugeConfig()));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initStatusBar() {
        // Draws under a transparent status bar with a white navigation bar; keyboardEnable(true)
        // lets ImmersionBar adjust the layout when the soft keyboard opens.
        ImmersionBar.with(this).keyboardEnable(true).transparentStatusBar().navigationBarColor(R.color.white)
                .init();
    }

    /**
     * Default handlers finish at once, so a list without its own paging does not leave the
     * load-more or refresh indicator running.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }

    /**
     * 加载动画
     */
    protected Gloading.Holder mLoadHolder;

    /**
     * Override to return true in screens that declare EventBus subscriber methods; the same answer
     * is read at onCreate and onDestroy.
     */
    protected boolean hasEventBus() {
        return false;
    }

    /**
     * Builds the Gloading holder only once, around the view whose id getContentId() returns; a
     * subclass that keeps the default 0 gets an IllegalStateException on its first showLoading,
     * showLoadSuccess, showLoadFailed or showEmpty call. getCustomEmpty() is read only at this
     * first build, so later changes to it have no effect.
     */
    protected void initLoadingStatusViewIfNeed() {
        if (mLoadHolder == null) {
            int id = getContentId();
            if (id == 0) {
                throw new IllegalStateException("this is content id can't be empty.");
            }
            View view = findViewById(id);
            // Tapping retry in the failure state calls onLoadRetry(), which does nothing unless
            // overridden.
            mLoadHolder = Gloading.getDefault().wrap(view).withRetry(() -> {
                onLoadRetry();
            });

            CustomEmptyEntity customEmpty = getCustomEmpty();
            if (customEmpty != null) {
                mLoadHolder.withCustomEmptyData(customEmpty);
            }
        }

    }

    protected CustomEmptyEntity getCustomEmpty() {
        // 实现自己的空布局
        return null;
    }

    /**
     * The default 0 means no status-view target; override with the id of the view the loading
     * states should cover.
     */
    protected int getContentId() {
        return 0;
    }

    /**
     * 加载中
     */
    protected void showLoading() {
        initLoadingStatusViewIfNeed();
        mLoadHolder.showLoading();
    }

    /**
     * 加载成功
     */
    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mLoadHolder.showLoadSuccess();
    }

    /**
     * 加载失败
     */
    public void showLoadFailed() {
        initLoadingStatusViewIfNeed();
        mLoadHolder.showLoadFailed();
    }

    /**
     * 页面空数据
     */
    protected void showEmpty() {
        initLoadingStatusViewIfNeed();
        mLoadHolder.showEmpty();
    }

    /**
     * 加载重试
     */
    protected void onLoadRetry() {
    }

    /*
     * 护眼模式
     */

    // 是否使用护眼模式
    protected boolean useEye() {
        // Returns true by default, so every screen follows the user setting unless a subclass opts
        // out.
        return true;
    }

    private ViewGroup mRootContentView; // 获取跟布局
    private FrameLayout mEyeView; // 遮蔽的布局

    /**
     * Adds a full-size transparent FrameLayout as the last child of the android.R.id.content root,
     * so it is drawn above the screen's own layout.
     */
    private void initEyeView() {
        mRootContentView = findViewById(android.R.id.content);
        mEyeView = new FrameLayout(this);
        mEyeView.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams dimParams = new WindowManager.LayoutParams();
        dimParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dimParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dimParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootContentView.addView(mEyeView, dimParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a setting changed on another screen is applied when the user
        // returns; a screen that opts out always removes the overlay.
        if (useEye()) {
            if (UserCache.getInstance().isUseEye()) {
                openEye();
            } else {
                closeEye();
            }
        } else {
            closeEye();
        }
    }

    /**
     * Builds the overlay on first use, tints it and stores the mode as on in UserCache.
     */
    protected void openEye() {
        if (mRootContentView == null || mEyeView == null) {
            initEyeView();
        }
        if (mEyeView != null) {
            // getFilterColor(30) gives Color.argb(67, 128, 116, 37), a warm tint at about a
            // quarter opacity.
            mEyeView.setBackgroundColor(getFilterColor(30));
            UserCache.getInstance().setUseEys(true);
        }
    }

    /**
     * Does nothing when no overlay exists; otherwise it stores the mode as off, removes the
     * overlay and nulls both fields so the next openEye builds a fresh one.
     */
    protected void closeEye() {
        if (mEyeView != null) {
            UserCache.getInstance().setUseEys(false);
            mEyeView.setBackgroundColor(Color.TRANSPARENT);

            if (mRootContentView != null && mEyeView != null) {
                mRootContentView.removeView(mEyeView);
            }

            mEyeView = null;
            mRootContentView = null;
        }
    }

    // value 值越大，颜色越深 10 - 80
    public int getFilterColor(int valueE) {
        // valueE is clamped to 10..80 and scaled to f in 0.125..1; a larger f lowers red, green
        // and blue and raises alpha. Example: 30 gives f = 0.375, r = 128.75, g = 116.25, b =
        // 37.5, a = 67.5, truncated to argb(67, 128, 116, 37); 100 is clamped to 80 and gives
        // argb(180, 10, 10, 0).
        float value = valueE;
        if (value < 10) {
            value = 10;
        } else if (value > 80) {
            value = 80;
        }
        float f = value / 80f;
        float r = 200 - 190 * f;
        float g = 180 - 170 * f;
        float b = 60 - f * 60;
        float a = f * 180;
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Creates the composite on first use, so a subclass can add subscriptions at any point after
     * construction.
     */
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear() disposes the held subscriptions but leaves the composite open, so later
            // addDisposable calls still take effect.
            mCompositeDisposable.clear();
        }
    }

    @Override
    protected void onDestroy() {
        clearDisposable();
        super.onDestroy();

        if (hasEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        // Hides any soft keyboard still attached to this window, using the decor view's token,
        // which needs no focused view.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag or scroll that starts inside the EditText keeps
        // the keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            //调用方法判断是否需要隐藏键盘
            if (isShouldHideKeyboard(v, ev)) {
                //隐藏键盘
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the tap still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    //判断当前是否需要隐藏
    private Boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // A null or non-EditText focus returns false, which also keeps hideKeyboard from calling
        // getWindowToken on null.
        if (v instanceof EditText) {
            //得到当前得到焦点的view在窗口中的位置和边界
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are exclusive: with left 0 and width 100, a touch at x = 0 or x = 100 counts
            // as outside and hides the keyboard.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            //判断当前点击的位置是不是输入框
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    //获取InputMethodManager,隐藏软键盘
    protected void hideKeyboard(IBinder token) {
        // A null token is ignored; HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with
        // SHOW_FORCED.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
