/*
 * Shared constants: the name of the preferences file and its keys, request codes for activity
 * results and the camera permission, and the intent extra keys that carry scan results, manually
 * inserted tokens, edited or deleted token indexes and terms details.
 */
package com.welrelia.mfa;

import android.Manifest;
import android.graphics.Color;

/**
 * Shared constants. WelreliaVO implements this interface, so every value object sees these names
 * without a prefix.
 */
public interface MFAConstants {

  int RUN_TILL_THE_END_OF_TIMES = -1;
  int INVALID_TOKEN_INDEX = -1;
  /**
   * Parsed once, when the interface is first initialized, into a packed ARGB int.
   */
  int COLOR_FULL_CIRCLE = Color.parseColor("#ed225c");
  String LOCAL_STORAGE_LOCATION = "com.welrelia.mfa.PREFERENCES_FILE_KEY_z226";
  String PREFERENCE_KEY_CAPTURE_TUTORIAL = "MFAConstants.PREFERENCE_KEY_CAPTURE_TUTORIAL";
  /**
   * MFALocalStorage.find returns this when a key is absent, and PreferencesDAOImpl.find turns it
   * back into null, so a stored value equal to this string reads back as missing.
   */
  String KEY_NOT_FOUND = "MFAConstants.KEY_NOT_FOUND";
  String LOCAL_STORAGE_TOKEN_LIST_KEY = "MFA_SECRET_LIST_KEY";

  int ACTIVITY_ID_SCAN_REQUEST = 9001;
  String CAMERA_PERMISSION = Manifest.permission.CAMERA;
  int CAMERA_PERMISSION_REQUEST_CODE = 111;

  String INTENT_KEY_BARCODE_RESULT_KEY = "MFAConstants.INTENT_KEY_BARCODE_RESULT_KEY";

  int ACTIVITY_ID_MANUAL_INSERT = 9021;
  String INTENT_KEY_TOKEN_MANUAL_INSERT_KEY = "MFAConstants.INTENT_KEY_TOKEN_MANUAL_INSERT_KEY";

  int ACTIVITY_ID_EDITOR = 9011;
  String INTENT_KEY_TOKEN_EDITED_INDEX = "MFAConstants.INTENT_KEY_TOKEN_EDITED_INDEX";
  String INTENT_KEY_TOKEN_EDIT_TOKEN_INDEX = "MFAConstants.INTENT_KEY_TOKEN_EDIT_TOKEN_INDEX";
  String INTENT_KEY_TOKEN_DELETED_INDEX = "MFAConstants.INTENT_KEY_TOKEN_DELETED_INDEX";
  String INTENT_KEY_TOKEN_EDITED_RESULT = "MFAConstants.INTENT_KEY_TOKEN_EDITED_RESULT";

  String INTENT_KEY_TERMS_TITLE = "MFAConstants.INTENT_KEY_TERMS_TITLE";
  String INTENT_KEY_TERMS_FILE_PATH = "MFAConstants.INTENT_KEY_TERMS_FILE_PATH";
}
