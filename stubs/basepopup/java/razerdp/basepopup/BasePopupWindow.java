// Stand-in for BasePopup 2.x's BasePopupWindow (not served; 3.x has another API), built on
// android.widget.PopupWindow: a popup over the host activity's window.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private View mContentView;
    private int mGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
    }

    public abstract View onCreateContentView();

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

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /** Whether a tap outside the content closes the popup. */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mPopupWindow.setOutsideTouchable(outSideDismiss);
        mPopupWindow.setFocusable(outSideDismiss);
        return this;
    }

    public void showPopupWindow() {
        getContentView();
        Activity activity = findActivity(mContext);
        if (activity != null && !activity.isFinishing()) {
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), mGravity, 0, 0);
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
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
