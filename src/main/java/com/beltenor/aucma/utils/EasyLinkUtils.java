/*
 * Screen-size helpers: an activity is locked to portrait unless its screen size class is large or
 * bigger.
 */
package com.beltenor.aucma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class EasyLinkUtils {

    public static boolean isScreenXLarge(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masking isolates the size bits of screenLayout; LARGE and XLARGE both pass because the
        // comparison is against SCREENLAYOUT_SIZE_LARGE.
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setProtraitOrientationEnabled(Activity activity) {
        if (!isScreenXLarge(activity)) {
            activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
