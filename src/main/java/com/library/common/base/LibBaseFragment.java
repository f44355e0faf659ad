/*
 * Base fragment that keeps its context and host activity from onAttach, inflates its layout as the
 * root view, and runs init hooks once the view exists. Subclasses supply getLayoutId and override
 * only the hooks they need.
 */
package com.library.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 碎片基类: inflates getLayoutId() as mRootView, then calls initView, initData and initEvent.
 */
public abstract class LibBaseFragment extends Fragment {

    protected View mRootView;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // This class never clears mContext or mActivity, so both keep their values after the
        // fragment is detached.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after onCreateView has returned, so view is the inflated mRootView. They
        // run again each time the view is recreated, for example when the fragment comes back from
        // the back stack.
        initView(view);
        initData();
        initEvent();
    }

    protected abstract int getLayoutId();

    public void initView(View view) {
    }

    public void initData() {
    }

    public void initEvent() {
    }
}
