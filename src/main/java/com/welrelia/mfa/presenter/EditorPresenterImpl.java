/*
 * Backs the token editor screen. The view must be set first, because initialize asks it for the
 * operating mode and then pushes the token's fields to the screen. Only in edit mode is the token
 * kept, stamped with its list position. That stored token is what isValidIndex,
 * getCurrentSelectedTokenIndex and updateToken act on. checkFields validates a form copy without
 * touching stored state.
 */
package com.welrelia.mfa.presenter;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.CannotBeNullException;
import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;
import com.welrelia.mfa.presenter.exception.InvalidTokenSelected;
import com.welrelia.mfa.view.EditorView;

import java.security.GeneralSecurityException;

public class EditorPresenterImpl implements EditorPresenter {

  private TokenVO tokenVO;
  private EditorView activity;

  protected EditorPresenterImpl() {
  }

  @Override
  public void setActivity(EditorView activity) {
    this.activity = activity;
  }

  @Override
  public void initialize(TokenVO tokenVO, int currentSelectedTokenIndex) {
    // In create mode this.tokenVO stays null, so isValidIndex is false and updateToken throws
    // InvalidTokenSelected.
    if(activity.isEditOperatingMode()) {
      tokenVO.setCurrentPosition(currentSelectedTokenIndex);
      this.tokenVO = tokenVO;
    }
    activity.setFieldsToScreen(tokenVO);
  }

  @Override
  public void checkFields(final TokenVO tokenVO) throws CannotBeNullException, GeneralSecurityException, InvalidBase32CharException {
    // Checks run in order and stop at the first failure, so a missing title is reported before a
    // missing email or secret.
    this.checkMustBeInformed( tokenVO.getTitle() );
    this.checkMustBeInformed( tokenVO.getEmail() );
    this.checkMustBeInformed( tokenVO.getSecret() );
    this.checkValidSecret( tokenVO.getSecret() );
  }

  private void checkValidSecret(final String secret) throws GeneralSecurityException, InvalidBase32CharException {
    // The generated code is discarded. The call only checks that generation from this secret does
    // not throw.
    TokenGenerator.generateCurrentNumberString(secret);
  }

  @Override
  public TokenVO updateToken(final TokenVO tokenVO) throws InvalidTokenSelected {
    if(!isValidIndex()) {
      throw new InvalidTokenSelected();
    }

    // Only the stored token is changed and returned. Other fields of the argument are ignored.
    this.tokenVO.setTitle(tokenVO.getIssuer());
    this.tokenVO.setEmail(tokenVO.getEmail());
    return this.tokenVO;
  }

  public void checkMustBeInformed(final String check) throws CannotBeNullException {
    if (check == null || check.trim().isEmpty()) {
      throw new CannotBeNullException("CannotBeNullException");
    }
  }

  @Override
  public boolean isValidIndex() {
    if(tokenVO != null) {
      // INVALID_TOKEN_INDEX means no list entry.
      return tokenVO.getCurrentPosition() != MFAConstants.INVALID_TOKEN_INDEX;
    }
    return false;
  }

  @Override
  public int getCurrentSelectedTokenIndex() {
    int result = MFAConstants.INVALID_TOKEN_INDEX;
    if (isValidIndex()) {
      // Returns INVALID_TOKEN_INDEX when no token is stored or its position is that marker.
      result = tokenVO.getCurrentPosition();
    }
    return result;
  }

}
