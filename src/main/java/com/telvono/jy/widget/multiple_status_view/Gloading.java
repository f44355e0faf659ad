/*
 * A process-wide default instance holds the Adapter. wrap puts a FrameLayout where the content
 * view was and returns a Holder for it. Each show call asks the Adapter for that status's view,
 * passing the one it returned last time, then caches it, hides the other status views and brings
 * the chosen one to the front of the wrapper. The Holder also carries a retry task and custom
 * empty data, which the Adapter can read back through its getters.
 */
package com.telvono.jy.widget.multiple_status_view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 加载状态: wraps a content view and shows the Adapter's view for the loading, success, failed or
 * empty status over it.
 */
public class Gloading {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    /**
     * volatile, so a default set on one thread is seen by others. getDefault returns null until
     * initDefault runs, and each initDefault replaces the previous default; Holders made earlier
     * keep the adapter they were created with.
     */
    private static volatile Gloading mDefault;

    private final Adapter mAdapter;

    public interface Adapter {
        /**
         * @param convertView the view this adapter gave for the same status before, or null
         */
        View getView(Holder holder, View convertView, int status);
    }

    private Gloading(Adapter adapter) {
        this.mAdapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        mDefault = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        return mDefault;
    }

    /**
     * Puts a FrameLayout in the view's place in its parent, holding the view and the status views.
     */
    public Holder wrap(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        // Reusing the same index and layout params keeps the wrapper where the view was in its
        // parent; a view with no parent is wrapped, but the wrapper stays detached.
        if (parent != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(wrapper, index, lp);
        }
        // The content view fills the wrapper as its first child; status views added later stack on
        // top of it.
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(mAdapter, view.getContext(), wrapper);
    }

    public static class Holder {

        private final Adapter mAdapter;
        private final Context mContext;
        private final ViewGroup mWrapper;
        /**
         * One view per status code, filled the first time each status is shown.
         */
        private final SparseArray<View> mStatusViews = new SparseArray<>();
        private Runnable mRetryTask;
        private CustomEmptyEntity mCustomEmptyData;

        private Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.mAdapter = adapter;
            this.mContext = context;
            this.mWrapper = wrapper;
        }

        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public Holder withCustomEmptyData(CustomEmptyEntity data) {
            mCustomEmptyData = data;
            return this;
        }

        public CustomEmptyEntity getCustomEmptyData() {
            return mCustomEmptyData;
        }

        public Context getContext() {
            return mContext;
        }

        public Runnable getRetryTask() {
            return mRetryTask;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showLoadingStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showLoadingStatus(STATUS_EMPTY_DATA);
        }

        private void showLoadingStatus(int status) {
            // null on the first show of this status, so the Adapter creates the view; on later
            // shows the cached view is passed back for reuse.
            View convertView = mStatusViews.get(status);
            View view = mAdapter.getView(this, convertView, status);
            // A different view from the Adapter replaces the cached one for this status.
            if (view != convertView) {
                mStatusViews.put(status, view);
            }
            // Only status views are hidden here and the content view is never touched, so a status
            // view covers it only by being in front; the chosen view's own visibility is whatever
            // the Adapter set.
            for (int i = 0; i < mStatusViews.size(); i++) {
                View other = mStatusViews.valueAt(i);
                if (other != view) {
                    other.setVisibility(View.GONE);
                }
            }
            // Added only once; on later shows the view is already a child and is just brought to
            // the front.
            if (view.getParent() != mWrapper) {
                mWrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.bringToFront();
        }
    }
}
