/*
 * Bitmap helpers: draws a view into a bitmap, saves bitmaps as JPEG files, adds images to the
 * system gallery through MediaStore and videos through the media scanner, loads a bitmap from a
 * URL on a background thread, and takes a video's thumbnail with MediaMetadataRetriever.
 */
package com.beltetor.kid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * Draws the view at its current size; null when it has not been laid out (zero size).
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Measures and lays the view out at width x height pixels first, so a view that was inflated
     * but never attached can be drawn.
     */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return convertViewToBitmap(view);
    }

    /**
     * Writes the bitmap as a JPEG into dir and returns the file's path, or null if writing failed.
     */
    public static String saveImageToGallery(Bitmap bitmap, String dir) {
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap into dir, then adds the bitmap to the system gallery under that file's name.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String dir) {
        String path = saveImageToGallery(bitmap, dir);
        if (path == null) {
            return;
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, new File(path).getName(), null);
    }

    /**
     * Registers the video file at path in the gallery, where it stays in place: the media scanner
     * adds it, which every platform version accepts.
     */
    public static void saveVideoToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /**
     * Downloads and decodes the image on a new thread, then calls the listener on the main
     * thread. On failure the listener is not called.
     */
    public static void getBitmapFromUrl(Context context, final String url, final OnFinishListener listener) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try {
                        InputStream in = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The frame the retriever picks as representative (usually near the start).
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } finally {
            try {
                // release() declares IOException on newer API levels only.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public interface OnFinishListener {
        void onResult(Bitmap bitmap);
    }
}
