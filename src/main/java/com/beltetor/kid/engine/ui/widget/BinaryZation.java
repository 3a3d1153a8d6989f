package com.beltetor.kid.engine.ui.widget;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Picks the grey threshold for binarizing a coloring template (ColorImageView.from()).
 */
public class BinaryZation {

    /** Otsu's method: the threshold that best separates the grey histogram into two classes. */
    static final int METHOD_OTSU = 5;

    /**
     * Returns the threshold (0-255) for a one-channel 8-bit grey Mat; pixels above it count as
     * white. Only METHOD_OTSU is supported.
     */
    public static int ChooseMethod(Mat gray, int method) {
        if (method != METHOD_OTSU) {
            throw new IllegalArgumentException("unsupported threshold method " + method);
        }
        if (gray.type() != CvType.CV_8UC1) {
            throw new IllegalArgumentException("expects a CV_8UC1 Mat, got " + CvType.typeToString(gray.type()));
        }
        //灰度直方图
        int[] histogram = new int[256];
        byte[] row = new byte[gray.cols()];
        for (int r = 0; r < gray.rows(); r++) {
            gray.get(r, 0, row);
            for (byte b : row) {
                histogram[b & 0xFF]++;
            }
        }
        return otsu(histogram);
    }

    /**
     * Otsu: for each t, the pixels <= t and > t form two classes; the t with the largest
     * between-class variance wins. An image of one grey level returns that level.
     */
    private static int otsu(int[] histogram) {
        long total = 0;
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            total += histogram[i];
            sum += (long) i * histogram[i];
        }
        long countLow = 0;
        long sumLow = 0;
        double best = -1;
        int threshold = 0;
        for (int t = 0; t < 256; t++) {
            countLow += histogram[t];
            sumLow += (long) t * histogram[t];
            long countHigh = total - countLow;
            if (countLow == 0) {
                continue;
            }
            if (countHigh == 0) {
                break;
            }
            double meanLow = (double) sumLow / countLow;
            double meanHigh = (double) (sum - sumLow) / countHigh;
            double diff = meanLow - meanHigh;
            double variance = (double) countLow * countHigh * diff * diff;
            if (variance > best) {
                best = variance;
                threshold = t;
            }
        }
        if (best < 0) {//只有一个灰度
            for (int i = 0; i < 256; i++) {
                if (histogram[i] > 0) {
                    return i;
                }
            }
        }
        return threshold;
    }
}
