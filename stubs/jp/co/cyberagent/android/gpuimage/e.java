// Stand-in for the obfuscated GPUImage filter class "e" (a GPU shader filter); it carries no work,
// because the GPUImage stand-in renders nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class e {
    public e(Context context) {
    }
}
