/*
 * Key and value pair that crosses Parcel boundaries through WelreliaVO as a two-element string
 * array, with the key first.
 */
package com.welrelia.mfa.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PreferenceVO extends WelreliaVO implements Comparable<PreferenceVO> {

  private String key;
  private String value;

  public PreferenceVO() {

  }

  public PreferenceVO(Parcel parcel) {
    super(parcel);
  }

  @Override
  protected String[] getFieldsAsArray() {
    return new String[]{key, value};
  }

  @Override
  protected void setFields(String[] stringDataArray) {
    // These indexes must match the order in getFieldsAsArray; changing one order without the other
    // swaps key and value after unparceling.
    this.key = stringDataArray[0];
    this.value = stringDataArray[1];
  }

  public String getKey() {
    return key;
  }

  /**
   * Setters return this, so a VO can be built in a single chained expression.
   */
  public PreferenceVO setKey(String key) {
    this.key = key;

    return this;
  }

  public String getValue() {
    return value;
  }

  public PreferenceVO setValue(String value) {
    this.value = value;

    return this;
  }

  /**
   * Required by Parcelable. It rebuilds the object from the string array written by WelreliaVO.
   */
  public static final Parcelable.Creator<PreferenceVO> CREATOR = new Parcelable.Creator<PreferenceVO>() {
    public PreferenceVO createFromParcel(Parcel in) {
      return new PreferenceVO(in);
    }

    public PreferenceVO[] newArray(int size) {
      return new PreferenceVO[size];
    }
  };

  @Override
  public int compareTo(@NonNull PreferenceVO preferenceVO) {
    // Every pair compares as equal, so a stable sort such as Collections.sort leaves a list of
    // these in its existing order.
    return 0;
  }
}
