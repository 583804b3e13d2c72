/*
 * Drives the QR capture screen. initialize stores the activity and camera widgets and shows a
 * first-run tutorial until preferences record it as seen. setListeners then builds the barcode
 * detector and camera source, and resumeCapture or a granted permission starts the preview.
 * Detected codes flow through the tracker to the supplied listener, and getTokenVO turns a code's
 * text into a token through the capture presenter. Calls must come in that order, since starting
 * the camera does nothing while no camera source exists.
 */
package com.welrelia.mfa.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.R;
import com.welrelia.mfa.model.ModelFactory;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.CapturePresenter;
import com.welrelia.mfa.presenter.PreferencesPresenter;
import com.welrelia.mfa.presenter.PresenterFactory;
import com.welrelia.mfa.presenter.exception.NoSecretException;
import com.welrelia.mfa.ui.camera.CameraSource;
import com.welrelia.mfa.ui.camera.CameraSourcePreview;
import com.welrelia.mfa.ui.camera.GraphicOverlay;
import com.welrelia.mfa.ui.camera.QRCodeGraphic;
import com.welrelia.mfa.ui.camera.QRCodeGraphicTracker;
import com.welrelia.mfa.ui.camera.QRCodeTrackerFactory;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.ui.utils.MFAUIEffect;
import com.welrelia.mfa.ui.utils.MFAUIStyler;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CaptureViewImpl implements CaptureView {

    /**
     * Created lazily and given local storage on first use. initialize already reaches it through
     * checkActiveTutorials, so onButtonClick can use the field directly.
     */
    private PreferencesPresenter preferencesPresenter;
    private Activity             activity;
    private CameraSourcePreview  cameraSourcePreview;
    private CameraSource         cameraSource;
    private GraphicOverlay<QRCodeGraphic> graphicOverlay;
    private CapturePresenter presenter;

    protected CaptureViewImpl() {    }

    @Override
    public void initialize(Activity activity, GraphicOverlay<QRCodeGraphic> graphicOverlay, CameraSourcePreview cameraSourcePreview) {
        presenter = PresenterFactory.getInstance().getCapturePresenter();
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
        this.cameraSourcePreview = cameraSourcePreview;

        // Both steps look up views or local storage through the activity, so they must run after
        // it is stored.
        setupFonts();
        checkActiveTutorials();
    }

    private void checkActiveTutorials() {
        if (!getPreferencesPresenter().wasCaptureTutorialViewed())
            setQRScanCaptureTutorialOn(true);
    }

    /**
     * Turning the tutorial on hides the manual insert button and shows the first-time button and
     * image; turning it off does the reverse.
     */
    private void setQRScanCaptureTutorialOn(boolean value) {
        getManualInsertButton().setVisibility(value ? View.GONE : View.VISIBLE);
        getFirstTimeButton().setVisibility(value ? View.VISIBLE : View.GONE);
        getFirstImage().setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private PreferencesPresenter getPreferencesPresenter() {
        if (preferencesPresenter == null) {
            preferencesPresenter = PresenterFactory.getInstance().getPreferencesPresenter();
            preferencesPresenter.initialize(ModelFactory.getInstance().getLocalStorage(activity));
        }
        return preferencesPresenter;
    }

    private void setupFonts() {
        MFAUIStyler.getInstance().setDefaultFonts(activity,
                getManualInsertButton(),
                getPageHeader(),
                getFirstTimeButton(),
                getFirstTimeText());
    }

    @Override
    @SuppressLint("InlinedApi")
    public void setListeners(QRCodeGraphicTracker.BarcodeUpdateListener listener, View.OnClickListener onClickListener) {
        getManualInsertButton().setOnClickListener(onClickListener);

        getFirstTimeButton().setOnClickListener(onClickListener);

        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(activity.getApplicationContext()).build();
        // MultiProcessor gives each detected barcode its own tracker from this factory. That
        // tracker draws on the overlay and reports updates to the given listener.
        QRCodeTrackerFactory barcodeFactory = new QRCodeTrackerFactory(graphicOverlay,listener);
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        CameraSource.Builder builder = new CameraSource.Builder(activity.getApplicationContext(), barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f);

        // continuous-picture focus mode requires API 14 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = builder.setFocusMode(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Only this build creates cameraSource. Any start before setListeners, or after a failed
        // start has cleared it, does nothing.
        cameraSource = builder
                .build();
    }

    private Button getManualInsertButton() {
        return activity.findViewById(R.id.manual_insert_mode);
    }

    private Button getFirstTimeButton() {
        return activity.findViewById(R.id.first_time_button);
    }

    private View getFirstImage() {
        return activity.findViewById(R.id.first_time_image);
    }

    private View getFirstTimeTextLayout() {
        return activity.findViewById(R.id.first_time_text_layout);
    }

    private TextView getFirstTimeText() {
        return activity.findViewById(R.id.first_time_text);
    }

    private TextView getPageHeader() {
        return activity.findViewById(R.id.capture_page_title);
    }

    @Override
    public void resumeCapture() {
        // Without permission nothing starts here; the camera then starts from
        // onRequestPermissionsResult once the user grants it.
        if (hasCameraPermission())
            startCameraSource();
    }

    private boolean hasCameraPermission() {
        boolean hasPermission = true;
        // Below Android 6.0 permissions are granted at install, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            hasPermission = activity.checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

        return hasPermission;
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public void startCameraSource() throws SecurityException {
        if (cameraSource != null) {
            try {
                // If the preview cannot start, the source is released and cleared. Later resumes
                // then skip starting until setListeners builds a new one.
                cameraSourcePreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestCameraPermissions(){
        // Asks only when permission is missing, so calls after a grant show no dialog.
        if (!hasCameraPermission()) {
            List<String> permissionsToRequest = new ArrayList<>();
            permissionsToRequest.add(Manifest.permission.CAMERA);
            // The request code must match the check in onRequestPermissionsResult.
            activity.requestPermissions(permissionsToRequest.toArray(
                    new String[permissionsToRequest.size()]),
                    MFAConstants.CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void stopCameraPreview() {
        cameraSourcePreview.stop();
    }

    @Override
    public void releaseCameraPreview() {
        cameraSourcePreview.release();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                       @NonNull int[] grantResults) {
        // Other codes are passed back to the activity unchanged.
        if (requestCode != MFAConstants.CAMERA_PERMISSION_REQUEST_CODE) {
            activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // grantResults is read at the same index as permissions. Each granted entry starts the
            // camera and each denied one shows a toast naming that permission. With the single
            // camera request made here, one grant means one start.
            for (int x = 0; x < permissions.length; x++) {
                if (grantResults[x] == PackageManager.PERMISSION_GRANTED) {
                    startCameraSource();
                } else if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                    toast("Permission Denied: " + permissions[x]);
                }
            }
        }
    }

    @Override
    public TokenVO getTokenVO(Barcode barcode) throws NoSecretException {
        // The display value is parsed as it is; the Uri decodes each query parameter once.
        Uri uri = Uri.parse(barcode.displayValue);
        return presenter.getTokenVO(uri);
    }

    @Override
    public void onButtonClick(View v) {
        // Matches the clicked view by id. Manual insert finishes this screen and opens the editor
        // from the home activity. The tutorial button hides the tutorial and stores that it was
        // viewed, so it stays hidden on later visits.
        if (v.getId() == getManualInsertButton().getId()) {
            MFANavigator.getInstance().goToTokenManualInsert(activity);
        } else if (v.getId() == getFirstTimeButton().getId()) {
            setQRScanCaptureTutorialOn(false);
            preferencesPresenter.setCaptureTutorialViewed();
        }
    }

    @Override
    public void runAsyncOnUI(Runnable runnable) {
        // Runs the runnable on the activity's UI thread, whatever thread calls it.
        activity.runOnUiThread(runnable);
    }

    @Override
    public void toast(Throwable t) {
        MFAUIEffect.getInstance().displayToast(activity, t);
    }

    @Override
    public void toast(String message) {
        MFAUIEffect.getInstance().displayToast(activity, message);
    }
}
