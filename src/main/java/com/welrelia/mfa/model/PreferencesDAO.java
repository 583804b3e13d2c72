/*
 * Saves a key and value preference and finds one by its key.
 */
package com.welrelia.mfa.model;

public interface PreferencesDAO extends WelreliaDAO {

  void save(PreferenceVO preferenceVO);

  PreferenceVO find(String key);
}
