/*
 * Returns the Context's package name, which XYUtils sends as the package field.
 */
package com.xy.common.util;

import android.content.Context;

public class AppUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
