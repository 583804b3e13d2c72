package com.welrelia.mfa.presenter.exception;

/**
 * Exception thrown when a secret key contains an invalid character in base-32 encoding.
 */

public class InvalidBase32CharException extends MFAException {

   /**
    * Constructor.
    *
    * @param c the invalid character
    */
   public InvalidBase32CharException(final char c) {
      // The call to super must come first, so the message is built by a static helper rather than
      // by instance code.
      super(generateMessage(c));
   }

   /**
    * Generate an informative message.
    *
    * @param invalidChar the character that generate the exception
    * @return the generated message.
    */
   private static String generateMessage(final char invalidChar) {
      return "The character '" + invalidChar + "' is not valid in base-32";
   }
}
