/*
 * Runs the QR-code scanning screen and hands nearly all camera work to a CaptureView obtained from
 * ViewFactory. onCreate must run first, since every later callback uses the view it stores. The
 * lifecycle callbacks map onto the view: onStart asks for camera permission, onResume resumes
 * capture, onPause stops the preview and onDestroy releases it. When the tracker reports a
 * barcode, the view turns it into a token that the navigator sends to the home screen. If no
 * secret can be read, a toast is shown instead.
 */
package com.welrelia.mfa.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelia.mfa.R;
import com.welrelia.mfa.presenter.exception.NoSecretException;
import com.welrelia.mfa.ui.camera.CameraSourcePreview;
import com.welrelia.mfa.ui.camera.GraphicOverlay;
import com.welrelia.mfa.ui.camera.QRCodeGraphicTracker;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.view.CaptureView;
import com.welrelia.mfa.view.ViewFactory;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Activity that handles QR-code capture.
 */

public class CaptureActivity extends AppCompatActivity implements QRCodeGraphicTracker.BarcodeUpdateListener,
         View.OnClickListener {

   private CaptureView view;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_capture);
      final GraphicOverlay graphicOverlay = findViewById(R.id.graphicOverlay);
      final CameraSourcePreview cameraSourcePreview = findViewById(R.id.cameraSourcePreview);
      view = ViewFactory.getInstance().getCaptureView();
      view.initialize(this, graphicOverlay, cameraSourcePreview);
      // This activity serves as both the barcode listener and the click listener, so detections
      // and taps arrive here.
      view.setListeners(this, this);
   }

   @Override
   public void onBarcodeDetected(final Barcode barcode) {
      try {
         MFANavigator.getInstance().sendNewTokenToHome(this, view.getTokenVO(barcode));
      } catch (NoSecretException exception) {
         view.toast(getString(R.string.error_unable_to_read_qrcode));
      }
   }

   @Override
   public void onClick(final View v) {
      view.onButtonClick(v);
   }

   @Override
   protected void onResume() {
      super.onResume();
      view.resumeCapture();
   }

   @Override
   protected void onPause() {
      super.onPause();
      view.stopCameraPreview();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      view.releaseCameraPreview();
   }

   @Override
   public void onBackPressed() {
      MFANavigator.getInstance().goBackToHome(this);
   }

   @Override
   protected void onStart() {
      super.onStart();
      view.requestCameraPermissions();
   }

   @Override
   public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                          final int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The result is forwarded so the view can act on the permission it requested in onStart.
      view.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }
}
