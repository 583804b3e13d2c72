/*
 * Checked base exception for the app's errors; each constructor forwards its message, cause or
 * both unchanged to Exception.
 */
package com.welrelia.mfa.presenter.exception;

/**
 * Base exception of the MFA app.
 */

public class MFAException extends Exception {

   public MFAException(final String message) {
      super(message);
   }

   public MFAException(final String message, final Throwable cause) {
      super(message, cause);
   }

   public MFAException(final Throwable cause) {
      super(cause);
   }
}
