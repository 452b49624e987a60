/*
 * Checks installation by looking up package info; the NameNotFoundException for an unknown name
 * means not installed.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
