// Stand-in for BGAQRCode's scan frame (not served): the framed hint under the scanner.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The library's ScanBoxView is a View that draws its own frame; this one is a bordered TextView.
 */
public class ScanBoxView extends TextView {

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable box = new GradientDrawable();
        box.setStroke(4, Color.GREEN);
        setBackground(box);
        setText("将二维码放入框内，即可自动扫描");
    }

    public String getTipText() {
        return getText().toString();
    }

    public void setTipText(String tipText) {
        setText(tipText);
    }
}
