/*
 * start records the camera source and overlay and asks for a start; the surface callback supplies
 * the other condition, and whichever comes second calls startIfReady, which starts the camera and
 * gives the overlay the preview size in the screen's orientation. stop and release pass through to
 * the camera source; release also drops it.
 */
package com.welrelia.mfa.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera's preview on a surface of its own. The camera starts once both start has been
 * called and the surface exists; the overlay is then told the preview's size and facing. Every
 * child, the overlay too, fills this view.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Both flags must be true for the camera to start.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // CameraSource.start returns at once if the camera is already open.
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                // Example: a 1024x768 preview gives the overlay 768x1024 in portrait and 1024x768
                // in landscape.
                int longSide = Math.max(cameraSource.getPreviewWidth(), cameraSource.getPreviewHeight());
                int shortSide = Math.min(cameraSource.getPreviewWidth(), cameraSource.getPreviewHeight());
                // The camera's frames are landscape; in portrait they are shown turned.
                if (isPortrait()) {
                    overlay.setCameraInfo(shortSide, longSide, cameraSource.getCameraFacing());
                } else {
                    overlay.setCameraInfo(longSide, shortSide, cameraSource.getCameraFacing());
                }
                overlay.clear();
            }
            // Cleared so a later surfaceCreated does not restart the camera unless start is called
            // again.
            startRequested = false;
        }
    }

    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets this view's full size, so the overlay and the surface line up.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                // surfaceCreated cannot throw IOException, so the failure is only logged.
                Log.e(TAG, "Could not start the camera", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is not stopped here; that stays with the owner's stop.
            surfaceAvailable = false;
        }
    }
}
