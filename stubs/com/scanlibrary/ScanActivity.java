/*
 * Stand-in for ScanLibrary's ScanActivity (outside code not served here), written from the app's
 * callers: shows the picture named by the intent's KEY_PICTURE_URI extra (a Uri) with a crop frame
 * (PolygonView) over it; "done" crops the picture to the frame, saves it as a JPEG in
 * getExternalFilesDir("cache") (the internal cache folder when absent) and calls
 * onScanFinish(file:// Uri).
 *
 * The subclass gives the layout (getLayoutId()), the dialogs and onScanFinish. Views looked up in
 * the layout by getResources().getIdentifier(name, "id", getPackageName()):
 *   "sourceImageView"  the ImageView for the picture (scale type set to FIT_CENTER).
 *   "polygonView"      a com.scanlibrary.PolygonView over the picture.
 *   "scanButton"       the "done" view.
 */
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ScanActivity extends AppCompatActivity {
    public static final String KEY_PICTURE_URI = "com.scanlibrary.picture_uri";
    public static final String KEY_CLIP_PICTURE_URI = "com.scanlibrary.clip_picture_uri";
    private static final int MAX_SIDE = 2048;

    protected PolygonView polygonView;
    private ImageView sourceImageView;
    private Bitmap bitmap;
    private final RectF imageRect = new RectF(); // the picture's area in polygonView coordinates
    private boolean cropping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        sourceImageView = (ImageView) view("sourceImageView");
        polygonView = (PolygonView) view("polygonView");
        sourceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        polygonView.setOnReject(new Runnable() {
            @Override
            public void run() {
                showErrorDialog();
            }
        });
        polygonView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateImageRect();
            }
        });
        view("scanButton").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        reInit((Uri) getIntent().getParcelableExtra(KEY_PICTURE_URI));
    }

    /** The layout to show; it holds the views named above. */
    public abstract int getLayoutId();

    /** 1: free rectangle frame; 2: square (portrait) frame. */
    public void setPolygonViewType(int type) {
        polygonView.setType(type);
    }

    /** Shows another picture and resets the frame. */
    public void reInit(Uri uri) {
        bitmap = uri == null ? null : load(uri);
        if (uri != null && bitmap == null) Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        sourceImageView.setImageBitmap(bitmap);
        polygonView.post(new Runnable() {
            @Override
            public void run() {
                updateImageRect();
                polygonView.resetFrame();
            }
        });
    }

    /** Called when a drag left the frame too small; the frame is already put back. */
    public abstract void showErrorDialog();

    public abstract void showProgressDialog();

    public abstract void dismissDialog();

    /** Gets the cropped picture's file Uri. */
    public abstract void onScanFinish(Uri uri);

    private View view(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void updateImageRect() {
        Drawable d = sourceImageView.getDrawable();
        RectF r = new RectF();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            sourceImageView.getImageMatrix().mapRect(r);
            int[] a = new int[2], b = new int[2];
            sourceImageView.getLocationInWindow(a);
            polygonView.getLocationInWindow(b);
            r.offset(sourceImageView.getPaddingLeft() + a[0] - b[0], sourceImageView.getPaddingTop() + a[1] - b[1]);
        }
        imageRect.set(r);
        polygonView.setBounds(r);
    }

    /** Crops the bitmap to the frame on a worker thread, then calls onScanFinish on this one. */
    private void crop() {
        if (cropping || bitmap == null || imageRect.isEmpty()) return;
        final Bitmap src = bitmap;
        RectF f = polygonView.getFrame();
        float sx = src.getWidth() / imageRect.width(), sy = src.getHeight() / imageRect.height();
        final Rect r = new Rect(Math.round((f.left - imageRect.left) * sx), Math.round((f.top - imageRect.top) * sy),
                Math.round((f.right - imageRect.left) * sx), Math.round((f.bottom - imageRect.top) * sy));
        if (!r.intersect(0, 0, src.getWidth(), src.getHeight()) || r.isEmpty()) {
            showErrorDialog();
            return;
        }
        cropping = true;
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri saved;
                try {
                    saved = save(Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height()));
                } catch (RuntimeException | OutOfMemoryError e) {
                    saved = null;
                }
                final Uri result = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cropping = false;
                        dismissDialog();
                        if (result != null) {
                            onScanFinish(result);
                        } else {
                            Toast.makeText(ScanActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private Uri save(Bitmap out) {
        File file = new File(UriUtils.cacheDir(this), "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            return out.compress(Bitmap.CompressFormat.JPEG, 90, os) ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            return null;
        } finally {
            UriUtils.closeQuietly(os);
        }
    }

    /** Decodes the picture at most MAX_SIDE pixels a side, turned upright by its EXIF orientation. */
    private Bitmap load(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, o);
            UriUtils.closeQuietly(in);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
            in = getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o);
            int degrees = rotation(uri);
            if (b == null || degrees == 0) return b;
            Matrix m = new Matrix();
            m.postRotate(degrees);
            return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        } finally {
            UriUtils.closeQuietly(in);
        }
    }

    private int rotation(Uri uri) {
        InputStream in = null;
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= 24) {
                in = getContentResolver().openInputStream(uri);
                if (in == null) return 0;
                exif = new ExifInterface(in);
            } else if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            UriUtils.closeQuietly(in);
        }
    }
}
