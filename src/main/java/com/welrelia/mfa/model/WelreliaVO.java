/*
 * Base for Parcelable value objects. Each subclass exposes its fields as a fixed-length string
 * array, which writeToParcel writes with writeStringArray and the Parcel constructor reads back
 * and passes to setFields.
 */
package com.welrelia.mfa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrelia.mfa.MFAConstants;

public abstract class WelreliaVO implements Parcelable, MFAConstants {

  public WelreliaVO() {

  }

  public WelreliaVO(Parcel parcel) {
    setFields(getStringDataArray(parcel));
  }

  protected abstract String[] getFieldsAsArray();

  protected abstract void setFields(String[] stringDataArray);

  protected String[] getStringDataArray(Parcel parcel) {
    // Runs inside the superclass constructor, before the subclass fields are set, so
    // getFieldsAsArray is used only for its length; the array must match the length that was
    // written.
    String[] data = new String[getFieldsAsArray().length];
    parcel.readStringArray(data);

    return data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringArray(getFieldsAsArray());
  }

  protected String getNotNullValue(String originalValue) {
    return originalValue != null && !originalValue.trim().isEmpty() ? originalValue.trim() : "";
  }
}
