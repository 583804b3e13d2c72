package com.welrelia.mfa.presenter.exception;

/**
 * Exception thrown to indicate that no valid secret could be obtained.
 */

public class NoSecretException extends MFAException {

   public NoSecretException() {
      // It carries no message text; callers supply their own user-facing error.
      super("");
   }
}
