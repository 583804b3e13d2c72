/*
 * Contract for the token editor screen, which runs in either manual insert or edit mode. It covers
 * mode setup from the launching intent, reading fields with validation, listeners, saving, marking
 * the selected item for deletion, and filling fields from a token.
 */
package com.welrelia.mfa.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.CannotBeNullException;
import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;
import com.welrelia.mfa.presenter.exception.InvalidTokenSelected;

import java.security.GeneralSecurityException;

public interface EditorView extends MFAView {

    void setOperatingMode(Intent intent, Activity activity, TokenVO model, int index);

    TokenVO getFieldsFromScreen() throws CannotBeNullException, GeneralSecurityException, InvalidBase32CharException;

    void setupListeners(View.OnClickListener onClickListener);

    void save(Intent intent) throws CannotBeNullException, InvalidTokenSelected, GeneralSecurityException, InvalidBase32CharException;

    Intent prepareItemForDeletion(Intent intent);

    void setFieldsToScreen(TokenVO model);

    boolean isEditOperatingMode();

    boolean isManualInsertOperatingMode();
}
