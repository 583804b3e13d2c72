package com.welrelia.mfa.presenter.exception;

/**
 * Exception thrown to indicate that the token being saved is already registered.
 */

public class DuplicatedRowException extends MFAException {

   public DuplicatedRowException() {
      // The message is just the class name; callers show their own localized text.
      super("DuplicatedRowException");
   }
}
