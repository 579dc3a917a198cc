// Stand-in for the maker's shared display helper.
package com.cyvolio.common.device.display;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
