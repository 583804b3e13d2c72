/*
 * Maps PreferenceVO objects onto single string entries in LocalStorage.
 */
package com.welrelia.mfa.model;

import com.welrelia.mfa.MFAConstants;

public class PreferencesDAOImpl extends WelreliaAbstractDAO implements PreferencesDAO {

  @Override
  public void save(PreferenceVO prefVO) {
    // A null VO is ignored, and nothing is written.
    if (prefVO == null) {
      return;
    }

    getLocalStorage().save(prefVO.getKey(), prefVO.getValue());
  }

  @Override
  public PreferenceVO find(String key) {

    String result = getLocalStorage().find(key);

    // A missing key comes back as the KEY_NOT_FOUND marker, so it is turned into null and callers
    // only need to check for null.
    if (result == null || result.equals(MFAConstants.KEY_NOT_FOUND)) {
      return null;
    } else {
      return new PreferenceVO()
          .setKey(key)
          .setValue(result);
    }

  }
}
