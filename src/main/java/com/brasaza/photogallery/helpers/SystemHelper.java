/*
 * Returns the width in pixels of the display that the context's resources describe.
 */
package com.brasaza.photogallery.helpers;

import android.content.Context;

public class SystemHelper
{
    public static int getScreenWidthPixels(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
