/*
 * Fetches icon images over HTTP on the shared thread pool and sets them on image views back on the
 * main thread. The caller must set the view's tag to the url first. If the tag has changed by the
 * time the image arrives, as when the view was reused for another icon, the view keeps its new
 * image.
 */
package com.torsato.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torsato.error.ErrorUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the corner buttons' icons
 */
public class ExposureTracker {

    /**
     * Loads the icon off the main thread; it is set only when the view's tag still holds the url
     */
    public void loadIcon(final ImageView view, final String url) {
        // A null or empty url does nothing, and the view keeps whatever it shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each to connect and to read, so a stalled server holds the pool thread
            // for at most that long per phase.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // Errors give null here, and so do streams that do not decode to an image; in both
            // cases the view is left untouched.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
