/*
 * Splits an image into connected white regions and fills a whole region with one color when a
 * point inside it is picked. from() binarizes its bitmap with OpenCV, labels 8-connected white
 * pixels in two passes through a parent table, and groups pixel coordinates by label in
 * pointLists. setImageBitmap() copies the displayed pixels into data and sizes the view to them.
 * receivePoint() finds the label at a point, writes chooseColor into data for that region's
 * pixels, rebuilds the bitmap and redraws. It reads labels, data and bmpW, so from() and
 * setImageBitmap() must both run first, on bitmaps of equal size.
 */
package com.beltetor.kid.engine.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.beltetor.kid.engine.ui.vo.ColorPoint;

import java.util.ArrayList;
import java.util.Stack;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ColorImageView extends View {
    private Bitmap bmp;
    /**
     * Row-major ARGB pixels of the displayed bitmap; receivePoint() edits this array and builds a
     * new bitmap from it.
     */
    private int[] data;//每个像素的rgb值
    /**
     * Region label per pixel, row-major, filled by from(): -1 for background, otherwise a
     * non-negative region label; null until from() runs.
     */
    private int[] labels;
    /**
     * Grouping in from() skips pixels carrying this value, so background never gets a list in
     * pointLists.
     */
    int front = -1;//背景标签
    /**
     * One list per region, whose first point carries the region label that receivePoint() matches
     * against; rebuilt by every from() call.
     */
    private ArrayList<ArrayList<ColorPoint>> pointLists = new ArrayList<ArrayList<ColorPoint>>();//记录每个区域的点
    /**
     * Both stay 0 until setImageBitmap(), so before that a wrap_content view measures 0.
     */
    int bmpW = 0, bmpH = 0;//bitmap宽高

    /**
     * Opaque red in ARGB until setChooseColor() replaces it; it is read only when receivePoint()
     * paints, so regions already filled keep their color.
     */
    private int chooseColor = 0xffff0000;//打算要上色的颜色

    private Handler handler = new Handler();

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChooseColor(int chooseColor) {
        this.chooseColor = chooseColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each axis falls back to the bitmap size when the parent does not fix it.
        int width = measureDimension(bmpW, widthMeasureSpec);
        int height = measureDimension(bmpH, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the parent's size, AT_MOST the smaller of the bitmap size and the limit, any
     * other mode the bitmap size; e.g. bmpW 600 under AT_MOST 500 gives 500.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {//测量模式为精确值时
            result = specSize;
        } else {
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {//测量模式为wrap_content时
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public boolean receivePoint(int x, int y) {//外界传过来的点
        boolean isSuccess = false;//默认上色失败
        // Flattens the point row-major, e.g. bmpW 100, x 10, y 2 gives index 210.
        int labelIndex = bmpW * y + x;
        if (labelIndex >= labels.length || labelIndex < 0)
            return false;
        // Background points carry -1, which no list in pointLists has, so they leave isSuccess
        // false.
        int label = labels[labelIndex];
        // Each list's first point holds the region label, so one comparison per region picks the
        // list to paint.
        for (int i = 0; i < pointLists.size(); i++) {
            if (label == pointLists.get(i).get(0).getLabel()) {
                //搜索这个区域的点
                ArrayList<ColorPoint> tempList = pointLists.get(i);
                for (int j = 0; j < tempList.size(); j++) {
                    data[tempList.get(j).getY() * bmpW + tempList.get(j).getX()] = chooseColor;
                }
                isSuccess = true;
            }
        }
        //刷新数据
        bmp = Bitmap.createBitmap(data, 0, bmpW, bmpW, bmpH, Bitmap.Config.ARGB_8888);//将修改的数据在放回到bitmap
        invalidate();
        return isSuccess;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        if (bmp != null) {
            // Centers the bitmap in the view, e.g. a 200 px bitmap in a 300 px wide view is drawn
            // from x 50.
            canvas.drawBitmap(bmp, getWidth() / 2 - bmp.getWidth() / 2, getHeight() / 2 - bmp.getHeight() / 2, paint);//ColorImageView设置了大小为图片的大小，但是生成的bitmap可能会有一定的偏移
        }
    }

    public void setImageBitmap(Bitmap bmp) {
        this.bmp = bmp;
        bmpW = bmp.getWidth();
        bmpH = bmp.getHeight();
        // A fresh array on each call, so colors painted onto an earlier image are dropped.
        data = new int[bmpW * bmpH];
        bmp.getPixels(data, 0, bmpW, 0, 0, bmpW, bmpH);

        // The measured size depends on bmpW and bmpH, so a new layout pass is requested as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    public void from(final Bitmap tempBmp) {
        //二值化
        Mat mat = new Mat();
        Utils.bitmapToMat(tempBmp, mat);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);

        // THRESH_BINARY then turns pixels above this threshold into 255 and all others into 0.
        int thresold = BinaryZation.ChooseMethod(mat, BinaryZation.METHOD_OTSU);
        Imgproc.threshold(mat, mat, thresold, 255, Imgproc.THRESH_BINARY);

        //腐蚀和膨胀做填充
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
        // An erosion followed by a dilation with the same 3x3 box removes white specks smaller
        // than the box before labeling.
        Imgproc.erode(mat, mat, kernel);
        Imgproc.dilate(mat, mat, kernel);

        int w = mat.cols();
        int h = mat.rows();
        // The result is single-channel 8-bit, so w * h bytes hold one byte per pixel, row-major.
        byte[] dataOld = new byte[w * h];
        mat.get(0, 0, dataOld);
        // Writes the binarized image back into the caller's bitmap, so tempBmp is changed by this
        // call.
        Utils.matToBitmap(mat, tempBmp);

        //遍历
        int data[] = new int[w * h];
        int black = 0;
        int white = 0;
        // Java bytes are signed, so white 255 reads as -1; white becomes 0 (to be labeled) and
        // every other value -1 (background).
        for (int i = 0; i < dataOld.length; i++) {
            data[i] = dataOld[i];
            if (data[i] == -1) {
                data[i] = 0;//白->0
                white++;
            } else {
                data[i] = -1;//黑->-1
                black++;
            }

        }

        // Labels start at 2 because label is incremented before use; stack is the parent table
        // indexed by label, seeded with 0 and 1 so each new label lands at its own index with
        // itself as parent.
        int label = 1;
        Stack<Integer> stack = new Stack<Integer>();
        ArrayList<Integer> list = new ArrayList<Integer>();
        stack.push(0);
        stack.push(1);
        // The first pass skips the outer row and column on each side, so every neighbour index
        // stays inside the array.
        for (int j = 1; j < h - 1; j++) {
            for (int i = 1; i < w - 1; i++) {
                if (data[j * w + i] == 0) {
                    list.clear();
                    // Only neighbours already visited in this scan order are checked (left, up,
                    // upper left, upper right); values of 0 or more are non-background.
                    if (data[j * w + i - 1] >= 0) {//左
                        list.add(data[j * w + i - 1]);
                    }
                    if (data[(j - 1) * w + i] >= 0) {//上
                        list.add(data[(j - 1) * w + i]);
                    }
                    if (data[(j - 1) * w + i - 1] >= 0) {//左上
                        list.add(data[(j - 1) * w + i - 1]);
                    }
                    if (data[(j - 1) * w + i + 1] >= 0) {//右上
                        list.add(data[(j - 1) * w + i + 1]);
                    }

                    // With no non-background neighbour, the pixel starts a new label that is its
                    // own parent.
                    if (list.size() == 0) {
                        label++;
                        stack.push(label);
                        data[j * w + i] = label;
                    } else {
                        // The smallest neighbour label becomes this pixel's label.
                        sort(list);
                        Integer smallLabel = list.get(0);
                        data[j * w + i] = smallLabel;
                        // Records each other neighbour as equivalent by pointing the larger
                        // value's parent at the smaller, e.g. neighbours 3 and 5 with stack[5] ==
                        // 5 set stack[5] to 3.
                        for (int k = 1; k < list.size(); k++) {
                            Integer anotherLabel = stack.get(list.get(k));
                            if (smallLabel < anotherLabel) {
                                stack.set(anotherLabel, smallLabel);
                            } else if (smallLabel > anotherLabel) {
                                stack.set(smallLabel, anotherLabel);
                            }
                        }
                    }
                }
            }
        }

        // The second pass resolves each label to its root by following parents until a label is
        // its own parent, e.g. stack[5]=3, stack[3]=2, stack[2]=2 gives stack[5]=2.
        for (int i = 2; i < stack.size(); i++) {
            Integer curLabel = stack.get(i);
            Integer preLabel = stack.get(curLabel);
            while (!preLabel.equals(curLabel)) {
                curLabel = preLabel;
                preLabel = stack.get(preLabel);
            }
            stack.set(i, curLabel);
        }

        ArrayList<Integer> tempList = new ArrayList<Integer>();

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // Rewrites each labeled pixel with its root, so all pixels of one region share one
                // label.
                if (data[j * w + i] > 0) {
                    int temp = data[j * w + i];
                    if (tempList.contains(stack.get(temp)) == false)
                        tempList.add(stack.get(temp));

                    data[j * w + i] = stack.get(temp);
                }
            }
        }
        // Grouping walks columns outer and rows inner, and searches pointLists linearly for the
        // list whose first point has this label; a label seen for the first time gets a new list.
        pointLists.clear();
        //分组
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (data[j * w + i] != front) {
                    boolean flag = false;
                    ArrayList<ColorPoint> tempLists = new ArrayList<ColorPoint>();
                    for (int m = 0; m < pointLists.size(); m++) {
                        if (pointLists.get(m).size() > 0 && pointLists.get(m).get(0).getLabel() == data[j * w + i]) {//已添加
                            flag = true;
                            tempLists = pointLists.get(m);
                            break;
                        }
                    }
                    tempLists.add(new ColorPoint(i, j, data[j * w + i]));
                    if (!flag)//不存在 新加进去
                        pointLists.add(tempLists);
                }
            }
        }
        // These final labels are what receivePoint() indexes with bmpW.
        this.labels = data;//记录每个点的区域标签

        Log.e("dev_log", "PointLists:" + pointLists.size());
        Log.e("dev_log", "label:" + data.length);
    }

    /**
     * Swap-based ascending sort in place; the caller reads index 0 as the smallest label.
     */
    private void sort(ArrayList<Integer> data) {//排序
        for (int i = 0; i < data.size(); i++) {
            for (int j = i; j < data.size(); j++) {
                if (data.get(j) < data.get(i)) {
                    Integer temp = data.get(i);
                    data.set(i, data.get(j));
                    data.set(j, temp);
                }
            }
        }
    }
}
