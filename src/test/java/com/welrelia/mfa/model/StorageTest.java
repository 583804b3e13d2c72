/*
 * Each test builds storage and DAOs over the Robolectric application and checks what comes back
 * from load and find after saves.
 */
package com.welrelia.mfa.model;

import com.welrelia.mfa.MFAConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

  private LocalStorage storage;
  private TokenDAO tokens;

  @Before
  public void setUp() {
    storage = new MFALocalStorage(RuntimeEnvironment.getApplication());
    tokens = new TokenDAOImpl().initialize(storage);
  }

  private static TokenVO token(String title, String secret) {
    return new TokenVO().setIssuer(title).setEmail(title + "@example.com").setSecret(secret);
  }

  @Test
  public void tokensComeBackWholeSortedByTitle() {
    // The list save and the single save together leave all three tokens.
    tokens.save(Arrays.asList(token("beta", "B"), token("Zeta", "Z")));
    tokens.save(token("alpha", "A"));

    List<TokenVO> loaded = tokens.load();
    assertEquals(3, loaded.size());
    // "Zeta" before "alpha" matches a case-sensitive order, where uppercase letters sort first.
    assertEquals("Zeta", loaded.get(0).getTitle());
    assertEquals("alpha", loaded.get(1).getTitle());
    assertEquals("alpha@example.com", loaded.get(1).getEmail());
    assertEquals("A", loaded.get(1).getSecret());
    assertEquals("alpha", loaded.get(1).getIssuer());
  }

  @Test
  public void identicalTokensCollapseAndAnEmptySaveClears() {
    // Two tokens with equal fields are stored once.
    tokens.save(Arrays.asList(token("Same", "S"), token("Same", "S")));
    assertEquals(1, tokens.load().size());

    // The cast picks the list overload; a null list leaves no tokens.
    tokens.save((List<TokenVO>) null);
    assertTrue(tokens.load().isEmpty());
  }

  @Test
  public void preferencesReportMissingKeys() {
    PreferencesDAO preferences = new PreferencesDAOImpl().initialize(storage);
    assertNull(preferences.find("absent"));

    // A stored value equal to KEY_NOT_FOUND reads back as null, the same as an absent key.
    preferences.save(new PreferenceVO().setKey("sentinel").setValue(MFAConstants.KEY_NOT_FOUND));
    assertNull(preferences.find("sentinel"));

    preferences.save(new PreferenceVO().setKey("viewed").setValue("true"));
    assertEquals("true", preferences.find("viewed").getValue());
  }
}
