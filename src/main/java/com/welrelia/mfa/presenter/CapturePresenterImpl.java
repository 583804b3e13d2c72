/*
 * Builds a TokenVO from a barcode URI in three steps. The label comes from a regex over the
 * decoded URI text. The secret comes from the query string and is mandatory. The issuer comes from
 * the query string, with a regex fallback over the decoded text.
 */
package com.welrelia.mfa.presenter;

import android.net.Uri;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.NoSecretException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CapturePresenterImpl implements CapturePresenter {

  protected CapturePresenterImpl() {
  }

  @Override
  public TokenVO getTokenVO(final Uri uri) throws NoSecretException {
    return new TokenVO()
      .setEmail(getMail(Uri.decode(String.valueOf(uri))))
      .setSecret(getSecret(uri))
      .setIssuer(getIssuer(uri));
  }

  public String getMail(String uriAsString) {
    return getRegexResultOfGroup1(MAIL_PATTERN, uriAsString);
  }

  public String getSecret(final Uri uri) throws NoSecretException {
    String result = uri.getQueryParameter(BARCODE_URI_SECRET_KEY);
    if (isNullOrEmpty(result)) {
      throw new NoSecretException();
    }
    return result;
  }

  public String getIssuer(final Uri uri) {
    String issuer = uri.getQueryParameter(BARCODE_URI_ISSUER_KEY);
    if (isNullOrEmpty(issuer)) {
      // The fallback is greedy, so its group runs from the first '@' to the last '?' in the
      // decoded text.
      issuer = getRegexResultOfGroup1(ALTERNATE_ISSUER_PATTERN, Uri.decode(String.valueOf(uri)));
    }
    return issuer;
  }

  public boolean isNullOrEmpty(String value) {
    // A value that holds only whitespace counts as empty.
    return !(value != null && !value.trim().isEmpty());
  }

  public String getRegexResultOfGroup1(final Pattern pattern, final String str) {
    final Matcher matcher = pattern.matcher(str);
    // An empty string is returned when there is no match, so callers get "" rather than null.
    String result = "";
    if (matcher.find()) {
      result = matcher.group(1);
    }
    return result;
  }

}
