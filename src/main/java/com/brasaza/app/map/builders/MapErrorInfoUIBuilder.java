/*
 * Supplies the layout, view IDs and icon resources for an error-info view. Each getter returns a
 * fixed resource ID, and a subclass overrides single getters to change only those parts.
 */
package com.brasaza.app.map.builders;

import com.brasaza.app.R;

public class MapErrorInfoUIBuilder {

    public int getLayoutID() {
        return R.layout.fragment_map_error_info;
    }

    public int getRootViewID() {
        return R.id.view_error_container;
    }

    public int getLeftImageViewID() {
        return R.id.imageView_left;
    }

    public int getRightImageViewID() {
        return R.id.imageView_right;
    }

    public int getErrorTextViewID() {
        return R.id.textView_error;
    }

    public int getImageCloseID() {
        return R.mipmap.icon_close_darkblue;
    }

    public int getImageArrowRightID() {
        return R.mipmap.icon_arrow_right_drakblue;
    }
}
