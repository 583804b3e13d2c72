/*
 * Key-value storage: a string list is saved and later loaded as an unordered set, and a single
 * string is saved and found by its key.
 */
package com.welrelia.mfa.model;

import java.util.List;
import java.util.Set;

public interface LocalStorage {

  void save(String key, List<String> dataList);

  Set<String> load(String key);

  void save(String key, String value);

  String find(String key);
}
