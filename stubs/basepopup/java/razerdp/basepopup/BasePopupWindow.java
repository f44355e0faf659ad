// Stand-in for BasePopup 2.x's BasePopupWindow (not served; 3.x has another API), built on
// android.widget.PopupWindow: a popup over the host activity's window, or below an anchor view.
package razerdp.basepopup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    /** Told when the popup closes, however it was closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private View mContentView;
    private int mGravity = Gravity.CENTER;
    private int mOffsetX;
    private int mOffsetY;
    private OnDismissListener mOnDismissListener;
    private View mAutoShowInputView;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(() -> {
            onDismiss();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    /** How the gravity is read; the stand-in places every popup by its gravity alone. */
    public enum GravityMode {
        RELATIVE_TO_ANCHOR, ALIGN_TO_ANCHOR_SIDE
    }

    public abstract View onCreateContentView();

    /**
     * BasePopup plays the animator or animation these three hooks return when the popup shows and
     * closes; this stub never calls them, so overriding them changes nothing here.
     */
    protected Animator onCreateShowAnimator() {
        return null;
    }

    /** Slides the content up from the bottom. */
    protected Animator getDefaultSlideFromBottomAnimationSet() {
        View content = getContentView();
        return ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, content.getHeight(), 0f).setDuration(300);
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }

    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation animation = in ? new ScaleAnimation(0f, 1f, 0f, 1f) : new ScaleAnimation(1f, 0f, 1f, 0f);
        animation.setDuration(300);
        return animation;
    }

    /** Called when the popup has closed. */
    public void onDismiss() {
    }

    public Context getContext() {
        return mContext;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null, false);
    }

    /** The content view, created by onCreateContentView on first use. */
    public View getContentView() {
        if (mContentView == null) {
            mContentView = onCreateContentView();
            mPopupWindow.setContentView(mContentView);
        }
        return mContentView;
    }

    public <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BasePopupWindow setPopupGravity(GravityMode mode, int gravity) {
        return setPopupGravity(gravity);
    }

    public int getPopupGravity() {
        return mGravity;
    }

    /**
     * This stub sets the window's height outright, so the popup takes the full height even when
     * its content is shorter, and showPopupWindow(View) sets it back to wrap content; BasePopup
     * treats the value only as a cap.
     */
    public BasePopupWindow setMaxHeight(int maxHeight) {
        mPopupWindow.setHeight(maxHeight);
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    /** Whether a tap outside the content closes the popup. */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mPopupWindow.setOutsideTouchable(outSideDismiss);
        mPopupWindow.setFocusable(outSideDismiss);
        return this;
    }

    /** Whether touches outside the content reach the popup. */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
        return this;
    }

    /** Whether the back key closes the popup (a focusable popup takes the back key). */
    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mPopupWindow.setFocusable(backPressEnable);
        return this;
    }

    /** Opens the keyboard on view each time the popup shows. */
    public BasePopupWindow setAutoShowInputMethod(View view, boolean autoShow) {
        mAutoShowInputView = autoShow ? view : null;
        return this;
    }

    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow() {
        getContentView();
        Activity activity = findActivity(mContext);
        if (activity != null && !activity.isFinishing()) {
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), mGravity, mOffsetX, mOffsetY);
            showInputMethod();
        }
    }

    /** Shows the popup below anchor. */
    public void showPopupWindow(View anchor) {
        getContentView();
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(anchor, mOffsetX, mOffsetY);
        showInputMethod();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void showInputMethod() {
        if (mAutoShowInputView != null) {
            mAutoShowInputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mAutoShowInputView, 0);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
