// Stand-in for the maker's shared device helper.
package com.cyvolio.common.base.util;

import android.content.Context;

public class DeviceUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
