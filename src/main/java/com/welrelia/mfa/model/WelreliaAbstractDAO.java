/*
 * Base for DAOs: each instance holds its own Gson parser and the LocalStorage passed to
 * initialize. getLocalStorage returns null until initialize has been called.
 */
package com.welrelia.mfa.model;

import com.google.gson.Gson;

public abstract class WelreliaAbstractDAO implements WelreliaDAO {

  private LocalStorage localStorage;
  private final Gson jsonParser;

  protected WelreliaAbstractDAO() {
    jsonParser = new Gson();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends WelreliaDAO> T initialize(LocalStorage localStorage) {
    this.localStorage = localStorage;

    // The unchecked cast lets a caller assign the result straight to its own DAO type; a wrong
    // target type fails with ClassCastException at the assignment.
    return (T) this;
  }

  protected LocalStorage getLocalStorage() {
    return localStorage;
  }

  protected Gson getJsonParser() {
    return jsonParser;
  }
}
