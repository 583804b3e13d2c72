/*
 * Declares how a scanned barcode URI becomes a TokenVO. It also holds the query keys and the
 * regular expressions that implementations use to pull out the secret, the issuer and the account
 * label.
 */
package com.welrelia.mfa.presenter;

import android.net.Uri;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.NoSecretException;

import java.util.regex.Pattern;

public interface CapturePresenter {

  String BARCODE_URI_SECRET_KEY = "secret";
  String BARCODE_URI_ISSUER_KEY = "issuer";
  Pattern MAIL_PATTERN = Pattern.compile("[:/]([^:^/]+)\\?");
  /** captures all between an {@code @} and an {@code ?}. */
  Pattern ALTERNATE_ISSUER_PATTERN = Pattern.compile("@+(.+)\\?");

  TokenVO getTokenVO(final Uri uri) throws NoSecretException;

}
