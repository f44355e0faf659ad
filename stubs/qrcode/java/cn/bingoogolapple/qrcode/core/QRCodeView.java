// Stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode, not served). There is no
// camera here: text handed to decoded() stands for what the camera decoded, and reaches the
// delegate while the camera is on and spotting, as a decoded frame would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private final ScanBoxView scanBoxView;
    private boolean cameraOn, spotting, flashlight;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * Only sets a flag: no camera opens, so onScanQRCodeOpenCameraError never fires in this stub,
     * unlike BGAQRCode.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        spotting = false;
        cameraOn = false;
        flashlight = false;
    }

    public void startSpotAndShowRect() {
        spotting = true;
        scanBoxView.setVisibility(VISIBLE);
    }

    public void openFlashlight() {
        flashlight = cameraOn;
    }

    public void closeFlashlight() {
        flashlight = false;
    }

    public boolean isFlashlightOn() {
        return flashlight;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A frame decoded to text; one result stops the spotting, as the library does. */
    public void decoded(String text) {
        if (cameraOn && spotting && delegate != null && text != null && !text.isEmpty()) {
            spotting = false;
            delegate.onScanQRCodeSuccess(text);
        }
    }

    /** The camera saw the light change. */
    public void ambientBrightness(boolean isDark) {
        if (cameraOn && delegate != null) {
            delegate.onCameraAmbientBrightnessChanged(isDark);
        }
    }
}
