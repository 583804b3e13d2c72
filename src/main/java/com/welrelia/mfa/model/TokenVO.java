/*
 * Value object for one token: a secret, email, issuer, title and current position. The title
 * decides the sort order, and setting the issuer also overwrites the title. Only the four string
 * fields go into a Parcel, so currentPosition reads as 0 after unparceling; Gson JSON includes
 * every non-static, non-transient field, and currentPosition is one of them.
 */
package com.welrelia.mfa.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Serialized in two ways: as a Parcel string array by WelreliaVO, and as JSON through Gson in
 * TokenDAOImpl.
 */
public class TokenVO extends WelreliaVO implements Comparable<TokenVO> {

  private String secret;
  private String email;
  private String issuer;
  private String title;

  private int currentPosition;

  public TokenVO() {

  }

  public TokenVO(Parcel parcel) {
    super(parcel);
  }

  @Override
  protected void setFields(String[] stringDataArray) {
    // The order must match getFieldsAsArray: email, secret, issuer, title.
    this.email = stringDataArray[0];
    this.secret = stringDataArray[1];
    this.issuer = stringDataArray[2];
    this.title = stringDataArray[3];
  }

  public String getEmail() {
    return getNotNullValue(email);
  }

  public String getTitle() {
    // A null or blank title returns an empty string, and any other title is trimmed, so " Work "
    // gives "Work".
    return getNotNullValue(title);
  }

  @Override
  public int compareTo(@NonNull TokenVO tokenVO) {
    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha", and a null title sorts
    // as an empty string, ahead of every non-empty title.
    return getTitle().compareTo(tokenVO.getTitle());
  }

  public String getIssuer() {
    // Unlike email and title, the issuer is returned as stored and may be null.
    return issuer;
  }

  public TokenVO setIssuer(String issuer) {
    this.issuer = issuer;
    // When a token needs both values, call setTitle after setIssuer, or the issuer replaces the
    // custom title.
    this.setTitle(issuer);

    return this;
  }

  public TokenVO setTitle(String title) {
    this.title = title;

    return this;
  }

  public TokenVO setEmail(String email) {
    this.email = email;

    return this;
  }

  public String getSecret() {
    return secret;
  }

  public TokenVO setSecret(String secret) {
    this.secret = secret;

    return this;
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  public TokenVO setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;

    return this;
  }

  public static final Parcelable.Creator<TokenVO> CREATOR = new Parcelable.Creator<TokenVO>() {
    public TokenVO createFromParcel(Parcel in) {
      return new TokenVO(in);
    }

    public TokenVO[] newArray(int size) {
      return new TokenVO[size];
    }
  };

  @Override
  protected String[] getFieldsAsArray() {
    return new String[]{email, secret, issuer, title};
  }
}
