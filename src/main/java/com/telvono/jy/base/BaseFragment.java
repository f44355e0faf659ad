/*
 * Fragment counterpart of the base screen: it supplies default paging fields, no-op refresh
 * handlers, optional EventBus registration and an Rx subscription bag. It also provides a Gloading
 * holder, built lazily inside mRootView, for loading, success, failure and empty states. EventBus
 * is registered after the view is created, and it is released together with the subscriptions in
 * onDestroy.
 */
package com.telvono.jy.base;

import android.os.Bundle;
import android.view.View;

import com.library.common.base.LibBaseFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.telvono.jy.widget.multiple_status_view.CustomEmptyEntity;
import com.telvono.jy.widget.multiple_status_view.Gloading;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类父类
 *
 */

public class BaseFragment extends LibBaseFragment implements OnRefreshLoadMoreListener {

    /**
     * 标准分页页码
     */
    protected int page = 1;
    /**
     * 标准分页每页数量
     */
    protected int size = 15;
    /**
     * Null until addDisposable first runs; cleared, not disposed, in onDestroy.
     */
    public CompositeDisposable mCompositeDisposable;
    protected String TAG;

    public BaseFragment() {
        // getClass() returns the runtime subclass, so a subclass named HomeFragment gets the TAG
        // "HomeFragment".
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered once the view exists (a view recreated from the back stack finds it still
        // registered) and unregistered in onDestroy; hasEventBus() must return the same value at
        // both points.
        if (hasEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Default handlers finish at once, so a fragment without its own paging does not leave the
     * indicator running.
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
     * Override to return true in fragments that declare EventBus subscriber methods.
     */
    protected boolean hasEventBus() {
        return false;
    }

    /**
     * Built once around the view found by getContentId() inside mRootView, so it needs the
     * fragment's view to exist. A default id of 0 throws IllegalStateException on the first show
     * call, and getCustomEmpty() is read only at that point.
     */
    protected void initLoadingStatusViewIfNeed() {
        if (mLoadHolder == null) {
            int id = getContentId();
            if (id == 0) {
                throw new IllegalStateException("this is content id can't be empty.");
            }
            View view = mRootView.findViewById(id);
            // A retry tap in the failure state calls onLoadRetry(), which is empty unless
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
     * Override with the id of the view the loading states should cover; 0 means none.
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
    protected void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mLoadHolder.showLoadSuccess();
    }

    /**
     * 加载失败
     */
    protected void showLoadFailed() {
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

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear() disposes the subscriptions but keeps the composite usable for later adds.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (hasEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        // Subscriptions are disposed when the fragment itself is destroyed, not when its view is.
        clearDisposable();
    }
}
