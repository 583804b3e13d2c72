/*
 * Implements LocalStorage on one private SharedPreferences file named by LOCAL_STORAGE_LOCATION,
 * which is opened lazily on first use. Both save methods ignore a null or blank key and write
 * synchronously with commit.
 */
package com.welrelia.mfa.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrelia.mfa.MFAConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MFALocalStorage implements LocalStorage {

  private SharedPreferences sharedPreferences;
  private final Context context;

  protected MFALocalStorage(Context context) {
    this.context = context;
  }

  @Override
  public void save(String key, List<String> dataList) {

    if (key == null || key.trim().isEmpty()) {
      return;
    }
    SharedPreferences.Editor editor = getSharedPreferences().edit();
    // A HashSet drops order and duplicates, so the list ["a", "a"] is stored as {"a"}; a null list
    // is stored as an empty set.
    editor.putStringSet(key,
        dataList != null ? new HashSet<>(dataList) : new HashSet<String>());

    editor.commit();
  }

  @Override
  public Set<String> load(String key) {
    // Returns an empty set when nothing is stored under the key.
    return getSharedPreferences().getStringSet(key, new HashSet<String>());
  }

  @Override
  public void save(String key, String value) {
    if (key == null || key.trim().isEmpty()) {
      return;
    }

    SharedPreferences.Editor editor = getSharedPreferences().edit();
    editor.putString(key, value);
    editor.commit();
  }

  @Override
  public String find(String key) {
    // A missing key yields the KEY_NOT_FOUND marker instead of null.
    return getSharedPreferences().getString(key, MFAConstants.KEY_NOT_FOUND);
  }

  private SharedPreferences getSharedPreferences() {
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences(
          MFAConstants.LOCAL_STORAGE_LOCATION, Context.MODE_PRIVATE);
    }

    return sharedPreferences;
  }

}
