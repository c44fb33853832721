/*
 * Home-screen variant of the error-info builder that swaps in its own layout and white icons, and
 * returns 0 in place of a left image view ID.
 */
package com.brasaza.app.map.builders;

import com.brasaza.app.R;

public class HomeMapErrorInfoUIBuilder extends MapErrorInfoUIBuilder {

    public int getLayoutID() {
        return R.layout.fragment_map_home_error_info;
    }

    public int getLeftImageViewID() {
        return 0;
    }

    public int getImageCloseID() {
        return R.mipmap.icon_close_white_small;
    }

    public int getImageArrowRightID() {
        return R.mipmap.icon_arrow_right_white;
    }
}
