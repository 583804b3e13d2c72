package com.welrelia.mfa.presenter.exception;

/**
 * Exception thrown to indicate that an invalid token was selected.
 */

public class InvalidTokenSelected extends MFAException {

   public InvalidTokenSelected() {
      // The fixed message is the class name; EditorActivity shows its own localized toast.
      super("InvalidTokenSelected");
   }
}
