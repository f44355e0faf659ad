// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): the gallery screen. It lists the
// images in the device's shared Pictures folder; tapping picks one, and at the maximum or on 完成 the
// picks (compressed with Luban when asked) go to the caller's listener.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PictureSelectorActivity extends Activity {
    static OnResultCallbackListener listener;
    private final List<LocalMedia> picked = new ArrayList<>();
    private int compressing;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists only the image files directly in the shared Pictures folder, where PictureSelector
        // queries all of the device's media.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)"));
        List<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        // A tap always adds the path, even one picked before, where PictureSelector toggles a
        // picked item off instead.
        list.setOnItemClickListener((parent, view, position, id) -> pick(paths.get(position)));
        Button finish = new Button(this);
        finish.setText("完成");
        finish.setOnClickListener(v -> {
            done = true;
            if (compressing == 0) {
                finishWith();
            }
        });
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(finish);
        screen.addView(list);
        setContentView(screen);
    }

    private void pick(String path) {
        LocalMedia media = new LocalMedia(path);
        picked.add(media);
        boolean last = picked.size() >= getIntent().getIntExtra("max", 9);
        if (!getIntent().getBooleanExtra("compress", false)) {
            if (last) {
                finishWith();
            }
            return;
        }
        compressing++;
        Luban.with(this).load(path).ignoreBy(getIntent().getIntExtra("ignoreBy", 100))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        media.setCompressPath(file.getPath());
                        if (--compressing == 0 && (last || done)) {
                            finishWith();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (--compressing == 0 && (last || done)) {
                            finishWith();
                        }
                    }
                }).launch();
    }

    private void finishWith() {
        if (listener != null) {
            listener.onResult(picked);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }
}
