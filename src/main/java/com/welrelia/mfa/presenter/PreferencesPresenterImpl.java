/*
 * Reads and writes the capture-tutorial flag through the preferences DAO. initialize must run
 * first, since both calls use the DAO it binds.
 */
package com.welrelia.mfa.presenter;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.model.LocalStorage;
import com.welrelia.mfa.model.ModelFactory;
import com.welrelia.mfa.model.PreferenceVO;
import com.welrelia.mfa.model.PreferencesDAO;

public class PreferencesPresenterImpl implements PreferencesPresenter {

  private PreferencesDAO dao;

  @Override
  public PreferencesPresenter initialize(LocalStorage localStorage) {
    dao = ModelFactory.getInstance().getPreferencesDAO().initialize(localStorage);

    return this;
  }

  @Override
  public boolean wasCaptureTutorialViewed() {
    PreferenceVO vo = dao.find(MFAConstants.PREFERENCE_KEY_CAPTURE_TUTORIAL);

    boolean result = false;
    // With no stored record, the answer is false. Boolean.valueOf gives true only for "true" in
    // any letter case, so any other stored text reads as false.
    if (vo != null) {
      result = Boolean.valueOf(vo.getValue());
    }

    return result;
  }

  @Override
  public void setCaptureTutorialViewed() {
    // Stored as the string "true" under the same key that wasCaptureTutorialViewed reads,
    // so both keys must match.
    dao.save(new PreferenceVO().setKey(MFAConstants.PREFERENCE_KEY_CAPTURE_TUTORIAL).setValue("" + true));
  }

}
