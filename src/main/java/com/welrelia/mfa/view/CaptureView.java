/*
 * Contract between the QR capture screen and its view. It covers setup with the activity, overlay
 * and preview, wiring of listeners, camera start, stop and release, runtime camera permission
 * handling, button clicks, and turning a scanned barcode into a token.
 */
package com.welrelia.mfa.view;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.NoSecretException;
import com.welrelia.mfa.ui.camera.CameraSourcePreview;
import com.welrelia.mfa.ui.camera.GraphicOverlay;
import com.welrelia.mfa.ui.camera.QRCodeGraphic;
import com.welrelia.mfa.ui.camera.QRCodeGraphicTracker;
import com.google.android.gms.vision.barcode.Barcode;

public interface CaptureView extends MFAView {
    void initialize(Activity activity, GraphicOverlay<QRCodeGraphic> graphicOverlay, CameraSourcePreview cameraSourcePreview);

    void setListeners(QRCodeGraphicTracker.BarcodeUpdateListener listener, View.OnClickListener onClickListener);

    void resumeCapture();

    void startCameraSource() throws SecurityException;

    void requestCameraPermissions();

    void stopCameraPreview();

    void releaseCameraPreview();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    TokenVO getTokenVO(Barcode barcode) throws NoSecretException;

    void onButtonClick(View v);
}
