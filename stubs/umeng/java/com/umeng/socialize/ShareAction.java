// Stand-in for Umeng's ShareAction (Umeng's share SDK is not served, and no outside service is
// used): hands the page to the platform's app on this device with a plain send intent, and reports
// to the callback that it did, or that the app is not installed; its share board is a plain list.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    /** A button of the app's own on the share board; its keyword comes back as mKeyword. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // icon and grayIcon are ignored here, while Umeng's share board shows them as the button's
        // images.
        buttons.add(new SnsPlatform(keyword, showWord));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** The share board: a list of the platforms, then the app's buttons. */
    public void open(ShareBoardConfig config) {
        List<String> words = new ArrayList<>();
        displayList.forEach(p -> words.add(p.name()));
        buttons.forEach(b -> words.add(b.mShowWord));
        AlertDialog.Builder board = new AlertDialog.Builder(activity)
                .setItems(words.toArray(new String[0]), (dialog, which) -> {
                    if (boardListener == null) {
                        return;
                    }
                    if (which < displayList.size()) {
                        SHARE_MEDIA media = displayList.get(which);
                        boardListener.onclick(new SnsPlatform(media.name(), media.name()), media);
                    } else {
                        boardListener.onclick(buttons.get(which - displayList.size()), null);
                    }
                });
        if (config.isTitleVisible()) {
            board.setTitle("分享到");
        }
        if (config.isCancelVisible()) {
            board.setNegativeButton("取消", null);
        }
        board.show();
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setPackage(platform.getPackageName())
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.toUrl());
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("没有安装应用"));
            }
            return;
        }
        activity.startActivity(send);
        // Reported as soon as the other app opens, before the user has shared or backed out;
        // onCancel is never called here.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
