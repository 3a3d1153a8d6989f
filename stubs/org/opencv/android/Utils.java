/*
 * Stand-in for OpenCV's Android part (not loadable here: its natives are built for Android), written
 * from the app's callers: copies between an android.graphics.Bitmap and an org.opencv.core.Mat, in
 * Java. Pixels are read with Bitmap.getPixels and written with Bitmap.setPixels; the Mat side is
 * 8-bit RGBA (or grey / RGB when writing a bitmap) moved with Mat.put / Mat.get. As OpenCV's own
 * copies the raw pixel memory, which a premultiplied bitmap keeps premultiplied, the colours in
 * the Mat are premultiplied by alpha for such bitmaps (opaque pixels are unchanged either way).
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    private Utils() {
    }

    /** Makes mat the bitmap's size, CV_8UC4, and fills it with the bitmap's pixels as R,G,B,A. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean premultiply = bmp.isPremultiplied();
        byte[] bytes = new byte[w * h * 4];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            int c = pixels[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            if (premultiply && a != 0xFF) {
                r = (r * a + 127) / 255;
                g = (g * a + 127) / 255;
                b = (b * a + 127) / 255;
            }
            bytes[j] = (byte) r;
            bytes[j + 1] = (byte) g;
            bytes[j + 2] = (byte) b;
            bytes[j + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    /**
     * Writes mat into the bitmap, which must be the same size and mutable. mat is CV_8UC1 (grey,
     * opaque), CV_8UC3 (R,G,B, opaque) or CV_8UC4 (R,G,B,A).
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (mat.cols() != w || mat.rows() != h) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows()
                    + " does not match Bitmap " + w + "x" + h);
        }
        int type = mat.type();
        int channels;
        if (type == CvType.CV_8UC1) {
            channels = 1;
        } else if (type == CvType.CV_8UC3) {
            channels = 3;
        } else if (type == CvType.CV_8UC4) {
            channels = 4;
        } else {
            throw new IllegalArgumentException("Mat type " + CvType.typeToString(type)
                    + " is not CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        if (!bmp.isMutable()) {
            throw new IllegalArgumentException("this stand-in writes only mutable bitmaps");
        }
        byte[] bytes = new byte[w * h * channels];
        mat.get(0, 0, bytes);
        boolean unpremultiply = channels == 4 && bmp.isPremultiplied();
        int[] pixels = new int[w * h];
        for (int i = 0, j = 0; i < pixels.length; i++, j += channels) {
            int r = bytes[j] & 0xFF;
            int g = channels == 1 ? r : bytes[j + 1] & 0xFF;
            int b = channels == 1 ? r : bytes[j + 2] & 0xFF;
            int a = channels == 4 ? bytes[j + 3] & 0xFF : 0xFF;
            if (unpremultiply && a != 0xFF) {
                r = a == 0 ? 0 : Math.min(255, (r * 255 + a / 2) / a);
                g = a == 0 ? 0 : Math.min(255, (g * 255 + a / 2) / a);
                b = a == 0 ? 0 : Math.min(255, (b * 255 + a / 2) / a);
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
