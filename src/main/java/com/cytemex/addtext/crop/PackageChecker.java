/*
 * Caches per process whether the package com.facebook.katana is installed; the first call asks
 * PackageUtils, and later calls return the stored answer even if the app has been installed or
 * removed since.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.Log;

public class PackageChecker {
    private static Boolean facebookInstalled = null;
    private static Boolean cachedFlag = null;

    public static boolean isFacebookInstalled(Context context) {
        if (facebookInstalled == null) {
            facebookInstalled = PackageUtils.isPackageInstalled(context, "com.facebook.katana");
        }

        Log.i("PackageChecker", "checkFacebookPackageExist: " + facebookInstalled);
        return facebookInstalled;
    }
}
