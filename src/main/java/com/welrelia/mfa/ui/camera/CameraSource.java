/*
 * Builder setters fill the fields before the first start; start then opens the first camera with
 * the wanted facing, picks the supported preview size and frame-rate range nearest the request,
 * records the size the camera accepted and the turn frames need, and starts the preview. Each
 * preview frame goes through detect, which wraps it with that size and rotation and queues it on a
 * single-thread executor. previewWidth, previewHeight and frameRotation are written by start and
 * read by detect and by callers. stop frees the camera and executor, and release also frees the
 * detector.
 */
package com.welrelia.mfa.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens the camera, shows its preview on a surface and hands each preview frame to the detector on
 * a thread of its own. Frames that come while the detector is still busy are dropped.
 */
public class CameraSource {

    /**
     * Display rotations are 0 to 3, so this turns them into degrees, and divides a multiple of 90
     * degrees back into 0 to 3.
     */
    private static final int DEGREES_PER_ROTATION = 90;
    private static final int FULL_TURN = 360;

    private final Context context;
    private final Detector<?> detector;
    /**
     * True from when a frame is queued until the detector returns, so at most one frame waits or
     * runs at a time.
     */
    private final AtomicBoolean detecting = new AtomicBoolean();

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private float requestedFps = 30.0f;
    /**
     * Null keeps the camera's own focus mode.
     */
    private String focusMode;

    /**
     * Non-null only between a successful open and stop; start uses it to ignore repeat calls.
     */
    private Camera camera;
    private ExecutorService frameExecutor;
    /**
     * The size the camera accepted, which can differ from the requested one; zero until the first
     * start.
     */
    private int previewWidth;
    private int previewHeight;
    /** Frame.ROTATION_0 to ROTATION_270: the turn that makes the frame upright. */
    private int frameRotation;
    /**
     * Not reset by start, so ids keep rising across stop and start.
     */
    private int frameId;

    public static class Builder {

        /**
         * Setters write straight into this one instance, and build returns it.
         */
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(context, detector);
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /**
         * The camera's supported size nearest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        /**
         * One of Camera.Parameters' FOCUS_MODE_ values; left unset where the camera lacks it.
         */
        public Builder setFocusMode(String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    /**
     * Opens the camera and starts its preview on the holder's surface. Does nothing if started.
     *
     * @throws IOException when no camera has the requested facing, or the surface cannot be used.
     */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }

        int cameraId = findCameraId();
        if (cameraId < 0) {
            throw new IOException("No camera with facing " + facing);
        }

        // If open throws, camera stays null and nothing needs undoing.
        camera = Camera.open(cameraId);
        try {
            setParameters(cameraId);
            // Made before the callback is set, so detect finds an executor from the first frame
            // on.
            frameExecutor = Executors.newSingleThreadExecutor();
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera previewCamera) {
                    detect(data);
                }
            });
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Frees the half-set-up camera and executor so a later start can open it again.
            stop();
            throw e;
        }
        return this;
    }

    /**
     * Stops the preview and frees the camera; the detector is kept, so start may be called again.
     */
    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            // The preview is stopped and the callback cleared before release, so no frame comes in
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (frameExecutor != null) {
            // shutdown lets a frame already queued finish; its finally block still clears
            // detecting.
            frameExecutor.shutdown();
            frameExecutor = null;
        }
    }

    /**
     * Stops, and frees the detector too.
     */
    public synchronized void release() {
        stop();
        detector.release();
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCameraFacing() {
        return facing;
    }

    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    private void setParameters(int cameraId) {
        Camera.Parameters parameters = camera.getParameters();

        // Null when the camera lists no sizes; its current size is then kept.
        Camera.Size size = nearestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        int[] fpsRange = nearestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // Must match the NV21 format that detect gives each Frame.
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        setRotation(cameraId, parameters);
        camera.setParameters(parameters);

        // Read back from the camera instead of taken from the request.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
    }

    private Camera.Size nearestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size result = null;
        int smallestDifference = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Sum of the width and height gaps; with 1024x768 asked, 1280x720 scores 304 and
                // 960x720 scores 112, so 960x720 wins. Ties keep the first listed.
                int difference = Math.abs(size.width - requestedPreviewWidth)
                        + Math.abs(size.height - requestedPreviewHeight);
                if (difference < smallestDifference) {
                    smallestDifference = difference;
                    result = size;
                }
            }
        }
        return result;
    }

    /**
     * The supported range whose ends are nearest the requested rate. Ranges are in frames per
     * thousand seconds.
     */
    private int[] nearestFpsRange(List<int[]> ranges) {
        // 30 fps becomes 30000; then [15000, 30000] scores 15000 and [30000, 30000] scores 0.
        int requested = (int) (requestedFps * 1000.0f);
        int[] result = null;
        int smallestDifference = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int difference = Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (difference < smallestDifference) {
                    smallestDifference = difference;
                    result = range;
                }
            }
        }
        return result;
    }

    /**
     * Turns the preview upright for the screen's rotation and keeps the turn the frames need.
     */
    private void setRotation(int cameraId, Camera.Parameters parameters) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenDegrees = windowManager.getDefaultDisplay().getRotation() * DEGREES_PER_ROTATION;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 degrees on a screen turned 90 gives 0; on an unturned
            // screen, 270, shown as 90.
            angle = (info.orientation + screenDegrees) % FULL_TURN;
            displayAngle = (FULL_TURN - angle) % FULL_TURN; // the front preview is mirrored
        } else {
            // Adding a full turn keeps the value non-negative: sensor 0, screen 270 gives 90
            // instead of -270.
            angle = (info.orientation - screenDegrees + FULL_TURN) % FULL_TURN;
            displayAngle = angle;
        }

        frameRotation = angle / DEGREES_PER_ROTATION;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    private void detect(final byte[] data) {
        final ExecutorService executor = frameExecutor;
        // Frames are dropped after stop, for null data, or while the previous one is still being
        // detected.
        if (executor == null || data == null || !detecting.compareAndSet(false, true)) {
            return;
        }

        // The callback's array is wrapped, not copied.
        final Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), previewWidth, previewHeight, ImageFormat.NV21)
                .setId(frameId++)
                .setTimestampMillis(SystemClock.elapsedRealtime())
                .setRotation(frameRotation)
                .build();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    detector.receiveFrame(frame);
                } finally {
                    // Cleared even if the detector throws, so later frames are not blocked for
                    // good.
                    detecting.set(false);
                }
            }
        });
    }
}
