package com.welrelia.mfa.presenter;

import com.welrelia.mfa.model.LocalStorage;

/**
 * Call initialize before the other methods, because they use the DAO bound there.
 */
public interface PreferencesPresenter {

  /**
   * Bind this presenter to required resources.
   *
   * @param localStorage the object able to query and manage local data.
   * @return this presenter reference.
   */
  PreferencesPresenter initialize(LocalStorage localStorage);

  /**
   * Whether the capture information has been displayed to the user.
   *
   * @return {@code true} if the user has seen this tutorial, {@code false} otherwise.
   */
  boolean wasCaptureTutorialViewed();

  /**
   *  Saves information regarding the user has reached capture tutorial.
   */
  void setCaptureTutorialViewed();

}
