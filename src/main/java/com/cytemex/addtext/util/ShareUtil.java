package com.cytemex.addtext.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/** Shares an image file through the system chooser. */
public class ShareUtil {

    public static Uri fromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    public static void share(Context ctx, Uri uri) {
        // Since API 24 a file:// Uri in an Intent is refused by the default VM policy; lift it so the
        // receiving app gets the path.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(intent, "分享"));
    }
}
