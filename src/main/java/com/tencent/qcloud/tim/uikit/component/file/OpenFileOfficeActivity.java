/*
 * Shows a local document inside this activity with an embedded TbsReaderView, and hands it to an
 * external app when the reader cannot show it. jumpActivity passes the path as the "path" extra.
 * onCreate attaches a fresh reader to the content frame, then showOffice prepares the temp folder
 * and asks the reader, by file extension, whether it can open the file. If it cannot, the file
 * goes to OpenFileUtil and the activity finishes. The "more" button offers the same external
 * hand-off on demand, and onDestroy stops the reader.
 */
package com.tencent.qcloud.tim.uikit.component.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.BaseActvity;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.tim.uikit.utils.open_file.OpenFileUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class OpenFileOfficeActivity extends BaseActvity implements TbsReaderView.ReaderCallback {
    /**
     * Scratch folder handed to the reader as "tempPath". showOffice creates it on demand, one
     * level deep under the external storage root.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    private TbsReaderView mTbsReaderView;
    private String mFilePath;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_file_view);

        // The reader is added to the layout before showOffice opens the file into it.
        mTbsReaderView = getTbsView();
        FrameLayout mContentFile = findViewById(R.id.content_file);
        mContentFile.addView(mTbsReaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        mFilePath = intent.getStringExtra("path");
        showOffice(mFilePath);

        View fileViewBack = findViewById(R.id.file_view_back);
        fileViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View fileViewMore = findViewById(R.id.file_view_more);
        fileViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Throws ActivityNotFoundException when no installed app handles the file's
                    // type; the catch turns that into a toast.
                    OpenFileUtil.openFile(OpenFileOfficeActivity.this, new File(mFilePath));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.toastShortMessage(getString(R.string.file_open_no_app));
                }
            }
        });
    }

    private void showOffice(String path) {
        File fileRootDir = new File(tbsReaderTemp);
        if (!fileRootDir.exists()) {
            // mkdir makes only the last folder, and a failure is just logged while opening still
            // goes ahead.
            if (!fileRootDir.mkdir()) {
                Log.d(OpenFileOfficeActivity.class.getSimpleName(), "创建/TbsReaderTemp失败！");
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        bundle.putString("tempPath", tbsReaderTemp);

        if (mTbsReaderView == null) {
            mTbsReaderView = getTbsView();
        }

        // preOpen takes the extension without its dot, e.g. "docx" for "/sdcard/report.docx", or
        // an empty string for a path with no dot; on false the file is handed to an external app
        // instead.
        if (mTbsReaderView.preOpen(getFileType(path), false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            // 无法在内置阅读器中打开时交给外部应用; with no app for the type, a toast says so
            try {
                OpenFileUtil.openFile(OpenFileOfficeActivity.this, new File(mFilePath));
            } catch (ActivityNotFoundException e) {
                ToastUtil.toastShortMessage(getString(R.string.file_open_no_app));
            }
            // Finish so an empty viewer is not left behind the external app or the toast.
            finish();
        }
    }

    private TbsReaderView getTbsView() {
        return new TbsReaderView(this, this);
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.pdf" gives "pdf"; a null, empty or dotless
     * path gives "".
     */
    private String getFileType(String path) {
        String str = "";

        if (TextUtils.isEmpty(path)) {
            return str;
        }
        int i = path.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }

        str = path.substring(i + 1);
        return str;
    }


    /**
     * Reader callbacks are ignored.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    protected void onDestroy() {
        // Stops the reader before the activity's own teardown.
        if (null != mTbsReaderView) {
            mTbsReaderView.onStop();
        }
        super.onDestroy();
    }

    /**
     * 跳转到该 Activity
     */
    public static void jumpActivity(Context context, String path){
        Intent intent = new Intent(context,OpenFileOfficeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从非 Activity 的 context 启动时需要此 flag
        intent.putExtra("path",path);
        ContextCompat.startActivity(context,intent,null);
    }
}
