// Stand-in for Matisse (com.zhihu.matisse, not served): the gallery screen. It lists the image
// files in the device's shared Pictures folder; tapping one picks it (up to the maximum), and the
// screen hands the picked paths back once the maximum is reached or on 完成 (nothing picked: cancelled).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";

    private final ArrayList<String> picked = new ArrayList<>();

    /** The folder a device's gallery shows: the shared Pictures directory. */
    public static File galleryDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = galleryDir().listFiles((dir, name) -> name.matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)"));
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            picked.add(paths.get(position));
            if (picked.size() >= max) {
                finishWithPicked();
            }
        });
        Button apply = new Button(this);
        apply.setText("完成");
        apply.setOnClickListener(v -> finishWithPicked());
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(apply);
        screen.addView(list);
        setContentView(screen);
    }

    private void finishWithPicked() {
        if (!picked.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, picked));
        }
        finish();
    }
}
