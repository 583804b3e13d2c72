package com.welrelia.mfa.presenter;

import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time codes (RFC 6238) of Base32 secrets: HMAC-SHA1 over 30-second steps, the
 * same window as MainPresenterImpl's countdown, cut to 6 zero-padded digits.
 */
public class TokenGenerator {

  private static final String BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
  private static final char BASE32_PADDING = '=';
  private static final long TIME_STEP_SECONDS = 30;
  private static final int CODE_MODULUS = 1000000;
  private static final String ALGORITHM = "HmacSHA1";

  private TokenGenerator() {
  }

  public static String generateCurrentNumberString(final String secret) throws GeneralSecurityException, InvalidBase32CharException {
    return generateNumberString(secret, System.currentTimeMillis() / 1000);
  }

  /**
   * The code of the 30-second step that holds the given epoch second.
   */
  static String generateNumberString(final String secret, final long epochSeconds) throws GeneralSecurityException, InvalidBase32CharException {
    final byte[] key = decodeBase32(secret);
    // SecretKeySpec rejects an empty key with an unchecked exception.
    if (key.length == 0) {
      throw new InvalidKeyException("The secret holds no key bytes");
    }

    final Mac mac = Mac.getInstance(ALGORITHM);
    mac.init(new SecretKeySpec(key, ALGORITHM));
    final byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(epochSeconds / TIME_STEP_SECONDS).array());

    // Dynamic truncation: 31 bits read at the offset that the last nibble gives.
    final int offset = hash[hash.length - 1] & 0xf;
    final int binary = (hash[offset] & 0x7f) << 24
      | (hash[offset + 1] & 0xff) << 16
      | (hash[offset + 2] & 0xff) << 8
      | (hash[offset + 3] & 0xff);

    return String.format(Locale.ROOT, "%06d", binary % CODE_MODULUS);
  }

  /**
   * Letters count in either case; '=' padding is skipped. Bits left over at the end, fewer
   * than a byte, are dropped.
   */
  static byte[] decodeBase32(final String secret) throws InvalidBase32CharException {
    final ByteArrayOutputStream result = new ByteArrayOutputStream();
    int buffer = 0;
    int bits = 0;
    for (final char c : secret.toUpperCase(Locale.ROOT).toCharArray()) {
      if (c == BASE32_PADDING) {
        continue;
      }
      final int value = BASE32_ALPHABET.indexOf(c);
      if (value < 0) {
        throw new InvalidBase32CharException(c);
      }
      buffer = (buffer << 5) | value;
      bits += 5;
      if (bits >= 8) {
        bits -= 8;
        result.write(buffer >> bits);
      }
    }
    return result.toByteArray();
  }
}
