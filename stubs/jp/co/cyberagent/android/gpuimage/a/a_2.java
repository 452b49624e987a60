// Stand-in for GPUImage's obfuscated logger (package jp.co.cyberagent.android.gpuimage.a): writes
// to android.util.Log.
package jp.co.cyberagent.android.gpuimage.a;

import android.util.Log;

public class a_2 {
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
