/*
 * Stand-in for CameraView (device camera not available here), written from the app's callers.
 * Only the members the app calls are visible; the rest is private plumbing. There is no capture:
 * the view shows a plain panel coloured by its state, startCapturingVideo(File) writes a small
 * placeholder file, and stopCapturingVideo() hands that file to the listeners' onVideoTaken on
 * the main thread.
 */
package com.otaliastudios.cameraview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout standing in for the camera preview.
 *
 * <p>Lifecycle: after setLifecycleOwner(owner) the view drops its listeners on the owner's
 * ON_DESTROY.
 *
 * <p>Video: startCapturingVideo(file) creates the parent folders and writes a short text
 * placeholder (not a playable video) to file; a call while a take is running is ignored.
 * stopCapturingVideo() ends the take and posts onVideoTaken(file) to every listener on the main
 * thread; without a running take it does nothing.
 *
 * <p>Facing: toggleFacing() switches between back and front; while recording it is ignored. The
 * panel colour tells the states apart: dark grey = back, dark blue = front, dark red = recording.
 *
 * <p>All calls are expected on the main thread.
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView(stand-in)";

    private static final int COLOR_BACK = Color.rgb(0x30, 0x30, 0x30);
    private static final int COLOR_FRONT = Color.rgb(0x1E, 0x2A, 0x4A);
    private static final int COLOR_RECORDING = Color.rgb(0x5A, 0x14, 0x14);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> mListeners = new ArrayList<>();
    private final LifecycleObserver mLifecycleObserver = new OwnerObserver();

    private Lifecycle mLifecycle;
    private boolean mFront;
    private File mVideoFile;
    private long mVideoStart;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /**
     * Drops the listeners when the owner is destroyed; replaces any earlier owner. A null owner
     * only detaches.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
            mLifecycle = null;
        }
        if (owner != null) {
            mLifecycle = owner.getLifecycle();
            mLifecycle.addObserver(mLifecycleObserver);
        }
    }

    /** Adds a listener; null and repeated listeners are ignored. */
    public void addCameraListener(CameraListener cameraListener) {
        if (cameraListener != null && !mListeners.contains(cameraListener)) {
            mListeners.add(cameraListener);
        }
    }

    /** Switches between the back and front camera, unless a take is running. */
    public void toggleFacing() {
        if (mVideoFile != null) {
            Log.w(TAG, "toggleFacing ignored while recording");
            return;
        }
        mFront = !mFront;
        refresh();
    }

    /**
     * Starts a take into file: writes a small placeholder there. Ignored with a null file or while
     * another take is running.
     */
    public void startCapturingVideo(File file) {
        if (file == null) {
            Log.w(TAG, "startCapturingVideo: null file ignored");
            return;
        }
        if (mVideoFile != null) {
            Log.w(TAG, "startCapturingVideo: a take is already running");
            return;
        }
        mVideoFile = file;
        mVideoStart = System.currentTimeMillis();
        writePlaceholder(file, 0);
        refresh();
    }

    /**
     * Ends the running take and posts onVideoTaken(file) to the listeners on the main thread.
     * Does nothing when no take is running.
     */
    public void stopCapturingVideo() {
        final File file = mVideoFile;
        if (file == null) {
            return;
        }
        mVideoFile = null;
        writePlaceholder(file, System.currentTimeMillis() - mVideoStart);
        refresh();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(mListeners)) {
                    listener.onVideoTaken(file);
                }
            }
        });
    }

    // ---- private plumbing ----

    private void refresh() {
        setBackgroundColor(mVideoFile != null ? COLOR_RECORDING : (mFront ? COLOR_FRONT : COLOR_BACK));
    }

    /** Writes a short text placeholder; failures are logged, the take goes on. */
    private static void writePlaceholder(File file, long durationMs) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "cannot create " + parent);
        }
        String text = "CameraView stand-in placeholder video (no capture); duration_ms=" + durationMs + "\n";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Observes the owner; the method is found by the lifecycle library through reflection. */
    private class OwnerObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            mListeners.clear();
            mVideoFile = null;
            mMainHandler.removeCallbacksAndMessages(null);
            if (mLifecycle != null) {
                mLifecycle.removeObserver(this);
                mLifecycle = null;
            }
            refresh();
        }
    }
}
