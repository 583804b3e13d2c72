package com.welrelia.mfa.presenter;

import android.net.Uri;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.NoSecretException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CapturePresenterImplTest {

  private final CapturePresenter presenter = PresenterFactory.getInstance().getCapturePresenter();

  @Test
  public void readsMailSecretAndIssuer() throws Exception {
    // The label is split at the colon, with the mail after it, and here the issuer parameter
    // agrees with the part before it.
    TokenVO vo = presenter.getTokenVO(Uri.parse("otpauth://totp/Example:alice@example.com?secret=JBFHX9CSUMMI2IFV&issuer=Example"));
    assertEquals("alice@example.com", vo.getEmail());
    assertEquals("JBFHX9CSUMMI2IFV", vo.getSecret());
    assertEquals("Example", vo.getIssuer());
    // The title equals the issuer here, as the URI carries no other title.
    assertEquals("Example", vo.getTitle());
  }

  @Test
  public void takesTheIssuerAfterTheAtSignWhenTheParameterIsBlank() throws Exception {
    TokenVO vo = presenter.getTokenVO(Uri.parse("otpauth://totp/alice@example.com?secret=JBFHX9CSUMMI2IFV&issuer=%20"));
    assertEquals("example.com", vo.getIssuer());
    assertEquals("alice@example.com", vo.getEmail());

    // With an empty label and no issuer, both fields come back as empty strings, not null.
    vo = presenter.getTokenVO(Uri.parse("otpauth://totp/?secret=JBFHX9CSUMMI2IFV"));
    assertEquals("", vo.getIssuer());
    assertEquals("", vo.getEmail());
  }

  @Test
  public void refusesAMissingOrBlankSecret() {
    // The second URI's %20 secret is a lone space, which must be refused just like the missing
    // secret in the first.
    for (String uri : new String[]{"otpauth://totp/Example:alice@example.com?issuer=Example",
        "otpauth://totp/Example:alice@example.com?secret=%20&issuer=Example"}) {
      try {
        presenter.getTokenVO(Uri.parse(uri));
        fail(uri);
      } catch (NoSecretException expected) {
        // refused
      }
    }
  }
}
