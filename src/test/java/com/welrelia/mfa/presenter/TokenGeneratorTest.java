/*
 * Tests TokenGenerator's Base32 decoding and time-based code generation. Fixed times must give
 * known six-digit codes, and decoding must ignore case and '=' padding. A character outside Base32
 * must raise InvalidBase32CharException, and a secret with no key bytes must raise a
 * GeneralSecurityException.
 */
package com.welrelia.mfa.presenter;

import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;

import org.junit.Test;

import java.security.GeneralSecurityException;

import static org.junit.Assert.*;

public class TokenGeneratorTest {

  /** RFC 6238's SHA-1 key, "12345678901234567890", in Base32. */
  private static final String RFC_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

  @Test
  public void givesRfc6238Codes() throws Exception {
    // Time is given in seconds and divided by 30 before hashing, so 59 falls in step 1, 1111111109
    // in step 37037036 and 1234567890 in step 41152263; "005924" also shows that leading zeros are
    // kept.
    assertEquals("287082", TokenGenerator.generateNumberString(RFC_SECRET, 59));
    assertEquals("081804", TokenGenerator.generateNumberString(RFC_SECRET, 1111111109));
    assertEquals("005924", TokenGenerator.generateNumberString(RFC_SECRET, 1234567890));
    // The same 30-second step gives the same code.
    assertEquals("287082", TokenGenerator.generateNumberString(RFC_SECRET, 30));
  }

  @Test
  public void decodesBase32InEitherCaseWithPadding() throws Exception {
    assertArrayEquals("12345678901234567890".getBytes("US-ASCII"),
        TokenGenerator.decodeBase32(RFC_SECRET.toLowerCase()));
    assertArrayEquals("f".getBytes("US-ASCII"), TokenGenerator.decodeBase32("MY======"));
  }

  @Test
  public void refusesCharactersOutsideBase32() {
    try {
      // The '1' is outside the Base32 alphabet, so generation must stop with
      // InvalidBase32CharException rather than produce a code.
      TokenGenerator.generateCurrentNumberString("JBSWY3DP1HPK3PXP");
      fail();
    } catch (InvalidBase32CharException e) {
      // The message must quote the offending character.
      assertTrue(e.getMessage().contains("'1'"));
    } catch (GeneralSecurityException e) {
      fail(e.toString());
    }
  }

  @Test(expected = GeneralSecurityException.class)
  public void refusesASecretWithNoKeyBytes() throws Exception {
    // Any GeneralSecurityException subtype passes, so the exact exception is not pinned here.
    TokenGenerator.generateCurrentNumberString("A=");
  }
}
