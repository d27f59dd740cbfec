/*
 * Small static helpers that read screen density and size from the context's resources, and ask the
 * package manager whether a package is installed.
 */
package com.example.weight.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class AppUtils {

    public static int dip2px(Context context, float dpValue) {
        // Rounds rather than truncates: 12 dp at density 1.5 gives 18 px, and 1 dp at 1.5 gives 2.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    // {宽, 高} 像素
    public static int[] getScreenHW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    // 是否安装了该包名的应用
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flag 0 requests no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
