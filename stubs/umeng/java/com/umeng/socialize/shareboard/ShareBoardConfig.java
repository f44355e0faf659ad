// Stand-in for Umeng's ShareBoardConfig (Umeng's share SDK is not served): how the share board
// shows; the plain board here honours its title and cancel button.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_NONE = 0;

    public int shareboardPostion = SHAREBOARD_POSITION_BOTTOM;
    boolean titleVisible = true;
    boolean cancelVisible;

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    /**
     * Ignored here, as is setIndicatorVisibility; the plain list has no item shapes or indicator.
     */
    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelVisible = visible;
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }
}
