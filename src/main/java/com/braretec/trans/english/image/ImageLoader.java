/*
 * Displays pictures from web addresses in ImageViews through a process-wide map from address to
 * decoded Bitmap. display answers from the map on the calling thread when it can; otherwise it
 * downloads on a new thread, decodes, stores the bitmap and posts it to the view on the main
 * thread. Nothing is ever removed from the map, so a picture stays in memory for the life of the
 * process.
 */
package com.braretec.trans.english.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows web pictures in ImageViews: fetched off the main thread, set on it, and kept in memory
 * so a picture is fetched once per process.
 */
public class ImageLoader {

    private static ImageLoader instance;
    /**
     * Guarded by its own monitor, since background threads put into it while callers read it.
     */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void display(final String url, final ImageView imageView) {
        // An empty address or a missing view does nothing and leaves the view as it is.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        CommonLib.runInNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = CommonLib.httpGetBytes(url);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // decodeByteArray returns null for bytes that are not an image; then nothing
                    // is cached or shown.
                    if (bitmap != null) {
                        synchronized (cache) {
                            cache.put(url, bitmap);
                        }
                        // Views may only be changed on the main thread, so the bitmap is posted
                        // there.
                        TransManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.error("trans english", "display image exception = " + e.getMessage());
                }
            }
        });
    }
}
