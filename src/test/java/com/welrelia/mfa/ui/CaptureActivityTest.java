/*
 * Drives CaptureActivity from the main screen under Robolectric. Each test resets the app, opens
 * the main activity, taps the add button and starts the capture screen that main requested. Scans
 * are fed by calling a QRCodeTrackerFactory tracker directly, and results travel back to main
 * through returnResult, after which the tests read stored tokens through tokenDAO. Other tests
 * cover the first-use tutorial, the camera permission request with preview start, and leaving with
 * back.
 */
package com.welrelia.mfa.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welrelia.mfa.R;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.ui.camera.CameraSourcePreview;
import com.welrelia.mfa.ui.camera.GraphicOverlay;
import com.welrelia.mfa.ui.camera.QRCodeTrackerFactory;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.welrelia.mfa.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

  private MainActivity main;

  @Before
  public void setUp() {
    freshApp(0);
    main = startMain();
  }

  /**
   * The add button must start capture for a result with request code 9001; startNext then gives
   * back the CaptureActivity that main asked for.
   */
  private CaptureActivity openCapture() {
    main.findViewById(R.id.addNewSecret).performClick();
    assertEquals(9001, shadowOf(main).peekNextStartedActivityForResult().requestCode);
    return startNext(main, CaptureActivity.class);
  }

  /** What the detector's processor does when a QR code comes into view. */
  private static void detect(CaptureActivity capture, String text) {
    // Only displayValue is filled in, the one field these tests give the tracker to read; 1 is
    // just the item id passed to onNewItem.
    Barcode barcode = new Barcode();
    barcode.displayValue = text;
    GraphicOverlay overlay = capture.findViewById(R.id.graphicOverlay);
    new QRCodeTrackerFactory(overlay, capture).create(barcode).onNewItem(1, barcode);
  }

  @Test
  public void aScannedQrCodeAddsItsToken() {
    CaptureActivity capture = openCapture();
    detect(capture, "otpauth://totp/Example:alice@example.com?secret=JBFHX9CSUMMI2IFV&issuer=Example");
    // A valid scan finishes capture with RESULT_OK, and the storage checks below run after main
    // has handled that result.
    assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
    returnResult(main, capture);

    List<TokenVO> stored = tokenDAO().load();
    assertEquals(1, stored.size());
    // The title comes out as the issuer, as in the presenter tests.
    assertEquals("Example", stored.get(0).getTitle());
    assertEquals("alice@example.com", stored.get(0).getEmail());
    assertEquals("JBFHX9CSUMMI2IFV", stored.get(0).getSecret());
    // The edit button appears once the list holds a token.
    assertTrue(visible(main, R.id.editToken));
  }

  @Test
  public void aQrCodeWithoutSecretIsRefused() {
    CaptureActivity capture = openCapture();
    detect(capture, "otpauth://totp/Example:alice@example.com?issuer=Example");
    // idle runs pending main-looper work so that the toast exists before it is read.
    idle();

    assertEquals(capture.getString(R.string.error_unable_to_read_qrcode), ShadowToast.getTextOfLatestToast());
    // A refused scan leaves the capture screen open for another try.
    assertFalse(capture.isFinishing());
  }

  @Test
  public void theTutorialShowsUntilDismissed() {
    CaptureActivity capture = openCapture();
    assertTrue(visible(capture, R.id.first_time_button));
    assertTrue(visible(capture, R.id.first_time_image));
    assertFalse(visible(capture, R.id.manual_insert_mode));

    capture.findViewById(R.id.first_time_button).performClick();
    assertFalse(visible(capture, R.id.first_time_button));
    assertFalse(visible(capture, R.id.first_time_image));
    assertTrue(visible(capture, R.id.manual_insert_mode));

    // A new CaptureActivity still shows the tutorial dismissed, so the dismissal is kept outside
    // the activity instance.
    capture.onBackPressed();
    capture = openCapture();
    assertFalse(visible(capture, R.id.first_time_button));
    assertTrue(visible(capture, R.id.manual_insert_mode));
  }

  @Test
  public void asksForTheCameraAndStartsThePreviewOnceGranted() {
    CaptureActivity capture = openCapture();
    // Opening capture requests CAMERA with request code 111, and the test answers that request by
    // hand, first with a denial.
    ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
    assertEquals(111, request.requestCode);
    assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

    capture.onRequestPermissionsResult(111, request.requestedPermissions,
        new int[]{PackageManager.PERMISSION_DENIED});
    idle();
    // The denial message names the permission that was refused.
    assertEquals("Permission Denied: " + Manifest.permission.CAMERA, ShadowToast.getTextOfLatestToast());

    // A back-facing camera with id 0 is registered in ShadowCamera and CAMERA is granted, so the
    // granted reply has a camera to open.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(capture.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    capture.onRequestPermissionsResult(111, request.requestedPermissions,
        new int[]{PackageManager.PERMISSION_GRANTED});
    CameraSourcePreview preview = capture.findViewById(R.id.cameraSourcePreview);
    SurfaceView surface = (SurfaceView) preview.getChildAt(0);
    // Calling surfaceCreated on every callback registered on the view's fake holder drives the
    // preview's start path; after that the camera must be previewing on this same holder.
    for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(surface.getHolder());
    }

    // Private fields are read by name through ReflectionHelpers, so renaming cameraSource in
    // CameraSourcePreview, or camera in the object it holds, breaks this test.
    Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(preview, "cameraSource"), "camera");
    assertTrue(shadowOf(camera).isPreviewing());
    assertSame(surface.getHolder(), shadowOf(camera).getPreviewDisplay());
  }

  @Test
  public void backReturnsToTheListWithNothingSaved() {
    CaptureActivity capture = openCapture();
    capture.onBackPressed();
    assertTrue(capture.isFinishing());
    returnResult(main, capture);

    // Backing out returns no token, so main keeps its empty state.
    assertTrue(tokenDAO().load().isEmpty());
    assertTrue(visible(main, R.id.empty_tokens_image));
  }
}
