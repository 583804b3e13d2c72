package com.welrelia.mfa.presenter.exception;

/**
 * Exception thrown when a required value is {@code null}.
 */

public class CannotBeNullException extends MFAException {

   /**
    * EditorActivity catches this type and asks the user to fill all fields.
    */
   public CannotBeNullException(final String message) {
      super(message);
   }
}
