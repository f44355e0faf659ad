/*
 * Renders a status page for Gloading: a spinner while loading, an image and message for failure or
 * empty data, and nothing once loading succeeds. GlobalAdapter creates or reuses an instance,
 * passes optional custom empty resources, then calls setStatus. The constructor inflates the child
 * views once; setStatus then toggles visibility, swaps resources and, on failure, registers the
 * view as its own click listener so that a tap runs the retry task.
 */
package com.telvono.jy.widget.multiple_status_view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.telvono.jy.R;
import com.telvono.jy.utils.NetworkUtils;

public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {

    private final SpinKitView mloadView;
    private final ImageView mImageView;
    private final TextView mTextView;
    /**
     * Comes from the holder and may be null, in which case taps on the failure page do nothing.
     */
    private final Runnable mRetryTask;

    /**
     * Stays set across later setStatus calls until it is replaced; nothing here clears it.
     */
    private CustomEmptyEntity mCustomEmptyEntity;

    public GlobalLoadingStatusView(Context context, Runnable retryTask) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_global_loading_status, this, true);

        mloadView = findViewById(R.id.skv_loading);
        mImageView = findViewById(R.id.iv_empty);
        mTextView = findViewById(R.id.tv_empty);

        this.mRetryTask = retryTask;
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FCFAFA));
    }

    public void setCustomEmptyViewVisibility(CustomEmptyEntity customEmptyEntity) {
        this.mCustomEmptyEntity = customEmptyEntity;
    }

    public void setStatus(int status) {
        // 0 means keep the image already shown; loading and success never change it.
        int imageResId = 0;
        // Loading and success keep this default text: loading hides the text view and success
        // hides the whole view.
        int textResId = R.string.hint_str_none;
        boolean show = true;
        View.OnClickListener clickListener = null;
        switch (status) {
            // loading
            case Gloading.STATUS_LOADING: {
                mloadView.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.GONE);
                break;
            }
            // load succeeded: hide the status view
            case Gloading.STATUS_LOAD_SUCCESS: {
                show = false;
                imageResId = 0;
                break;
            }
            // load failed: tapping the view retries
            case Gloading.STATUS_LOAD_FAILED: {
                mloadView.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                imageResId = R.drawable.ic_error;
                textResId = R.string.hint_load_failed;

                // With no connection, the no-network image and hint replace the generic error
                // pair.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    imageResId = R.drawable.ic_no_network;
                    textResId = R.string.hint_load_failed_no_network;
                }

                clickListener = this;
                break;
            }
            // empty data
            case Gloading.STATUS_EMPTY_DATA: {
                mloadView.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                // A custom resId of 0 leaves the previous image in place because of the check
                // below.
                if (mCustomEmptyEntity != null) {
                    imageResId = mCustomEmptyEntity.getResId();
                    textResId = mCustomEmptyEntity.getDesContent();
                } else {
                    imageResId = R.drawable.ic_empty;
                    textResId = R.string.hint_empty;
                }
                break;
            }
        }
        if (imageResId != 0) {
            mImageView.setImageResource(imageResId);
        }
        // Runs for every status, so the failure listener is removed (null) once the status
        // changes.
        setOnClickListener(clickListener);
        // Takes a string resource id, including a custom entity's desContent.
        mTextView.setText(textResId);

        // Only STATUS_LOAD_SUCCESS hides the view; unknown status values still show it.
        super.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Reached from a tap on the failure page, where setStatus registered this view as its own
     * listener.
     */
    @Override
    public void onClick(View view) {
        if (mRetryTask != null) {
            mRetryTask.run();
        }
    }
}
