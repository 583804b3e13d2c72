package com.welrelia.mfa.presenter;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.CannotBeNullException;
import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;
import com.welrelia.mfa.presenter.exception.InvalidTokenSelected;
import com.welrelia.mfa.view.EditorView;

import java.security.GeneralSecurityException;

/**
 * Call setActivity before initialize, because the shown implementation's initialize asks the view
 * for its operating mode and pushes the token to it. A token is kept only in edit mode, so in
 * create mode isValidIndex is false, getCurrentSelectedTokenIndex gives -1 and updateToken throws
 * InvalidTokenSelected.
 */
public interface EditorPresenter {

  /**
   * Sets the reference to activity to be used by this
   * presenter.
   *
   * @param activity the activity to be controlled.
   */
  void setActivity(EditorView activity);

  /**
   * Initializes this presenter, carrying in context with it the data enough
   * to bind to the required view.
   *
   * @param tokenVO the value object holding view data.
   * @param currentSelectedTokenIndex the index to be edited in list.
   */
  void initialize(TokenVO tokenVO, int currentSelectedTokenIndex);

  /**
   * Checks the form with input data to be complete and valid.
   *
   * @param updatedToken with updated data
   * @throws CannotBeNullException when some fields are missing.
   * @throws GeneralSecurityException on error parsing token.
   * @throws InvalidBase32CharException when cannot unwrap token.
   */
  void checkFields(TokenVO updatedToken) throws
    CannotBeNullException, GeneralSecurityException, InvalidBase32CharException;

  /**
   * Updates data on selected data.
   *
   * @param updatedToken with updated data
   * @return the update token
   * @throws InvalidTokenSelected when no valid token is selected.
   */
  TokenVO updateToken(TokenVO updatedToken) throws InvalidTokenSelected;

  /**
   * Whether the operation mode is editing (or creating).
   *
   * @return true on editing, false on creating.
   */
  boolean isValidIndex();

  /**
   * Provides the index of current selected token for editing.
   *
   * @return the current selected index.
   */
  int getCurrentSelectedTokenIndex();

}
