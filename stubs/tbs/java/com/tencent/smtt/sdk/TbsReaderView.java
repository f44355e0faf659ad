// Stand-in for Tencent TBS's document reader view (a document renderer, not served): it renders
// nothing, and shows the name of the file it was given to open.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    /** The reader's events (the stand-in sends none). */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** The document types the reader opens. */
    private static final List<String> TYPES = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private final TextView mText;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the reader opens files of this extension. */
    public boolean preOpen(String fileType, boolean isTemp) {
        // isTemp is ignored, and the answer rests only on the extension being in TYPES, whatever
        // its case.
        return fileType != null && TYPES.contains(fileType.toLowerCase(Locale.ROOT));
    }

    /** Opens the file of the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        mText.setText(new File(bundle.getString("filePath")).getName());
    }

    public void onStop() {
        mText.setText("");
    }
}
