package com.is.mesarpanch.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the server into ImageViews. The bytes are fetched off the main thread and kept
 * in the app's cache directory; the bitmap is set on the main thread.
 */
public class ImageLoader {

    File cacheDir;
    ExecutorService executor = Executors.newFixedThreadPool(3);
    Handler handler = new Handler(Looper.getMainLooper());
    // The last url asked for each view, so a recycled row does not show an older image.
    Map<ImageView, String> views = new WeakHashMap<>();

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        views.put(imageView, url);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(views.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.exists()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getPath());
            if (cached != null) {
                return cached;
            }
        }
        // A list binds a row more than once, so the same url can be fetched on two threads at once:
        // each copies into a file of its own and then renames it, so no one decodes a half file.
        File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
        try {
            HttpURLConnection connection = JSONParser.open(url);
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(part);
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            connection.disconnect();
            part.renameTo(file);
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            // a copy that broke off leaves no partial file in the cache
            part.delete();
            return null;
        }
    }
}
