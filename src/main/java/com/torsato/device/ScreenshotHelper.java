/*
 * Captures a WebView's drawing cache as a bitmap and saves it as a PNG in a folder under the
 * external storage root. It then asks the media scanner to index the file and, on success,
 * confirms with a toast on the main thread.
 */
package com.torsato.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.torsato.error.ErrorUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截图工具类
 */

public class ScreenshotHelper {

    public static void captureWebView(WebView webView) {
            try {
                // A null bitmap from a failed capture skips saving silently.
                Bitmap bmp = captureBitmap(webView);
                if (bmp != null) {
                    saveToGallery(SessionManager.getInstance().getActivity(), bmp);
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
    }

    public static boolean saveToGallery(Activity activity, Bitmap bitmap) {
        try {
            String fileUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "sysHuGallery";
            File file = new File(fileUrl);
            if (!file.exists()) {
                // mkdir creates only the last path element and its result is not checked, so a
                // failure surfaces when the stream is opened below.
                file.mkdir();
            }

            // Millisecond timestamp names keep successive captures from overwriting each other
            // unless two land in the same millisecond.
            String fileName = System.currentTimeMillis() + ".png";
            File filePic = new File(file, fileName);
            FileOutputStream fos = new FileOutputStream(filePic);
            boolean flag;
            try {
                // PNG is lossless, so the quality argument 100 does not change the output.
                flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closed in finally so the file handle is released even if compress or flush
                // throws.
                fos.close();
            }

            Uri uri = Uri.fromFile(filePic);
            // The scan request is sent even when compress returned false.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            activity.sendBroadcast(intent);
            // Returns true only when the bitmap was fully written; any exception returns false.
            if (flag) {
                AppUtils.runOnMainThread(new ScreenshotToast(activity));
                return true;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;

    }

    private static Bitmap captureBitmap(WebView webView) {
        Bitmap bmp = null;
        try {
            // Enabling the cache makes getDrawingCache render the view into a bitmap that the view
            // owns.
            webView.setDrawingCacheEnabled(true);
            bmp = webView.getDrawingCache();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return bmp;
    }

}
