/*
 * Gives Gloading the status view for a holder, reusing convertView when it is already a
 * GlobalLoadingStatusView, otherwise building one from the holder's context and retry task.
 */
package com.telvono.jy.widget.multiple_status_view;

import android.view.View;

public class GlobalAdapter implements Gloading.Adapter {

    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {
        GlobalLoadingStatusView statusView = convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;

        if (null == statusView) {
            statusView = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());
        }

        CustomEmptyEntity customEmptyData = holder.getCustomEmptyData();
        // Applied before setStatus so the empty-data case can read it; a null value leaves any
        // entity set by earlier use in place.
        if (customEmptyData != null) {
            statusView.setCustomEmptyViewVisibility(customEmptyData);
        }
        statusView.setStatus(status);

        return statusView;
    }
}
