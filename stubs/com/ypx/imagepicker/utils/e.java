// Stand-in for the image-picker library's tip helper (com.ypx.imagepicker.utils.e, obfuscated name kept):
// e.a(context).a(text) shows the text as a short toast.
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.widget.Toast;

public class e {
    private final Context context;

    private e(Context context) {
        this.context = context;
    }

    public static e a(Context context) {
        return new e(context);
    }

    public void a(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
