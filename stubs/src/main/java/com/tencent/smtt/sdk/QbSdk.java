// Stand-in for Tencent X5's QbSdk (the SDK phones home at start-up): no X5 core, so pages use the system WebView and files open through ACTION_VIEW.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class QbSdk {

    public interface PreInitCallback {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }

    public static void setDownloadWithoutWifi(boolean enable) {
    }

    public static int openFileReader(Context context, String filePath, HashMap<String, String> extraParams, ValueCallback<String> callback) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return 0;
    }
}
