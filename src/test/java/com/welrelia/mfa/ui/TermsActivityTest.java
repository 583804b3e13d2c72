/*
 * Checks that the more-actions sheet on the main screen opens the privacy policy and the terms of
 * use in TermsActivity. The opens helper taps a sheet entry and builds TermsActivity from the
 * intent main recorded. It then checks the toolbar title and the asset URL loaded into the
 * WebView, confirms the asset has at least one byte, and checks that the home button finishes the
 * screen. The test runs once with an empty list and once with a stored token.
 */
package com.welrelia.mfa.ui;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welrelia.mfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import static com.welrelia.mfa.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

  /**
   * Prefix of WebView URLs for files under the app's assets; stripping it leaves the path
   * AssetManager.open expects.
   */
  private static final String ASSETS = "file:///android_asset/";

  @Before
  public void setUp() {
    freshApp(0);
  }

  /** Opens the sheet, picks the entry and checks the page that TermsActivity loads. */
  private static void opens(MainActivity main, int entry, int title, String page) throws Exception {
    main.findViewById(R.id.moreActions).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertTrue(sheet.isShowing());
    sheet.findViewById(entry).performClick();
    assertFalse(sheet.isShowing());

    Intent intent = shadowOf(main).getNextStartedActivity();
    // Robolectric only records the started intent, so TermsActivity is built from it here.
    TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
    assertEquals(main.getString(title), terms.getSupportActionBar().getTitle().toString());
    String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
    assertEquals(ASSETS + page, url);
    try (InputStream asset = terms.getAssets().open(url.substring(ASSETS.length()))) {
      // read returns -1 at the end of an empty file, so this requires the asset to hold at least
      // one byte.
      assertTrue(asset.read() >= 0);
    }

    shadowOf(terms).clickMenuItem(android.R.id.home);
    assertTrue(terms.isFinishing());
  }

  @Test
  public void opensThePrivacyPolicyAndTermsOfUse() throws Exception {
    MainActivity main = startMain();
    opens(main, R.id.privacyPolicy, R.string.privacy_policy, "html/privacy/privacy.html");

    // The saved token survives the next freshApp call, as the editToken check shows, so the second
    // pass opens the sheet over a non-empty list.
    tokenDAO().save(token("Example", "alice@example.com", "JBSWY3DPEHPK3PXP"));
    freshApp(0);
    main = startMain();
    assertTrue(visible(main, R.id.editToken));
    opens(main, R.id.termsOfUse, R.string.termsUse, "html/terms/terms.html");
  }
}
