/*
 * Holds an image resource id and a text resource id that the status view shows in place of its
 * default empty-data image and message.
 */
package com.telvono.jy.widget.multiple_status_view;

public class CustomEmptyEntity {

    private int resId;
    private int desContent;

    public CustomEmptyEntity(int resId, int desContent) {
        this.resId = resId;
        this.desContent = desContent;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getDesContent() {
        return desContent;
    }

    public void setDesContent(int desContent) {
        this.desContent = desContent;
    }
}
