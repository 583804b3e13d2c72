/*
 * Lazily created process-wide singleton that builds and caches one LocalStorage and one of each
 * DAO. getLocalStorage keeps the Context from its first call and ignores later ones. The DAOs are
 * handed out without storage, so a caller must call initialize on them before their storage
 * methods work.
 */
package com.welrelia.mfa.model;

import android.content.Context;

public class ModelFactory {

  private TokenDAO tokenDAO;
  private PreferencesDAO preferencesDAO;

  private LocalStorage localStorage;
  private static ModelFactory instance;

  private ModelFactory() {

  }

  public static ModelFactory getInstance() {
    if (instance == null) {
      instance = new ModelFactory();
    }
    return instance;
  }

  public LocalStorage getLocalStorage(Context context) {

    if (this.localStorage == null) {
      this.localStorage = new MFALocalStorage(context);
    }

    return this.localStorage;
  }

  public TokenDAO getTokenDAO() {

    if (this.tokenDAO == null) {
      this.tokenDAO = new TokenDAOImpl();
    }

    return this.tokenDAO;
  }

  public PreferencesDAO getPreferencesDAO() {

    if (this.preferencesDAO == null) {
      this.preferencesDAO = new PreferencesDAOImpl();
    }

    return this.preferencesDAO;
  }

}
