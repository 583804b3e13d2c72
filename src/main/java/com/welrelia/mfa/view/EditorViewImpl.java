/*
 * Backs the token editor. setOperatingMode must run first: it stores the activity that every lazy
 * view lookup needs, chooses manual insert or edit mode from the launching intent, adjusts the
 * visible controls and hands the token and index to the editor presenter. Saving reads and
 * validates the fields, then returns to home with either an updated token and its position or a
 * new token. Deletion only adds the selected index to the result intent.
 */
package com.welrelia.mfa.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.R;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.EditorPresenter;
import com.welrelia.mfa.presenter.PresenterFactory;
import com.welrelia.mfa.presenter.exception.CannotBeNullException;
import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;
import com.welrelia.mfa.presenter.exception.InvalidTokenSelected;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.ui.utils.MFAUIEffect;
import com.welrelia.mfa.ui.utils.MFAUIStyler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.security.GeneralSecurityException;

public class EditorViewImpl implements EditorView {

    /**
     * Operating mode values; any intent without the manual insert flag set to true gives
     * EDIT_MODE.
     */
    public static final int MANUAL_INSERT_MODE = 0;
    public static final int EDIT_MODE          = 1;

    public static final int PAGE_TITLE = R.id.token_edit_page_title;
    public static final int SAVE_BUTTON_ID = R.id.token_edit_save_action;
    public static final int DELETE_BUTTON_ID = R.id.token_edit_delete_action;
    public static final int BACK_TO_HOME_BUTTON_ID = R.id.token_edit_back_to_home;

    private Activity activity;
    private TextView issuer;
    private TextView mail;
    private TextView secretKey;
    private TextView pageTitle;
    private FloatingActionButton saveButton;
    private FloatingActionButton deleteButton;
    private ImageButton backToHomeButton;
    private EditorPresenter presenter;
    private int operatingMode;

    protected EditorViewImpl() { }

    private void setupFonts() {
        MFAUIStyler.getInstance().setDefaultFonts(activity,
                getPageTitle(),
                getIssuer(),
                getMail(),
                getSecretKey());
    }

    @Override
    public void setOperatingMode(Intent intent, Activity activity, TokenVO vo, int firstVisibleItemIndex) {
        this.activity = activity;
        this.presenter = PresenterFactory.getInstance().getEditorPresenter();
        // Done before initialize, so the presenter already holds this view during that call.
        presenter.setActivity(this);

        setupFonts();
        // A missing flag reads as false, so an intent without it opens the editor in edit mode.
        this.operatingMode = isManualInsertEnabled(intent) ? MANUAL_INSERT_MODE : EDIT_MODE;

        // Edit mode hides the secret field and manual insert hides the delete button. So the
        // secret can be typed only for a new token, and only an existing one shows delete.
        getSecretKey().setVisibility(isEditOperatingMode() ? View.GONE : View.VISIBLE);
        getDeleteButton().setVisibility(isManualInsertOperatingMode() ? View.GONE : View.VISIBLE);
        getPageTitle().setText(isManualInsertOperatingMode() ? getManualInsertTitle() : getEditTitle());
        presenter.initialize(vo, firstVisibleItemIndex);
    }

    @Override
    public boolean isEditOperatingMode(){
        return operatingMode == EDIT_MODE;
    }

    @Override
    public boolean isManualInsertOperatingMode(){
        return operatingMode == MANUAL_INSERT_MODE;
    }

    @Override
    public TokenVO getFieldsFromScreen() throws CannotBeNullException, GeneralSecurityException, InvalidBase32CharException {

        // String.valueOf turns each field's text into a plain String, empty when nothing was
        // typed.
        String issuerValue = String.valueOf(getIssuer().getText());
        String mailValue = String.valueOf(getMail().getText());
        String secretKeyValue = String.valueOf(getSecretKey().getText());

        TokenVO tokenVO = new TokenVO().setIssuer(issuerValue)
                .setEmail(mailValue)
                .setSecret(secretKeyValue);

        // checkFields throws on invalid input, so a TokenVO is returned only after it passes
        // validation.
        presenter.checkFields(tokenVO);
        return tokenVO;
    }

    @Override
    public void setupListeners(View.OnClickListener onClickListener) {
        getSaveButton().setOnClickListener(onClickListener);
        getDeleteButton().setOnClickListener(onClickListener);
        getBackToHomeButton().setOnClickListener(onClickListener);
    }

    @Override
    public void save(Intent intent) throws CannotBeNullException, InvalidTokenSelected, GeneralSecurityException, InvalidBase32CharException {
        TokenVO tokenVO = getFieldsFromScreen();

        // Edit mode stores the update through the presenter and returns it with its current
        // position as RESULT_OK. Manual insert sends the new token back under the barcode result
        // key on the activity's own launch intent.
        if (isEditOperatingMode()) {

            tokenVO = presenter.updateToken(tokenVO);
            intent.putExtra(MFAConstants.INTENT_KEY_TOKEN_EDITED_RESULT, tokenVO);
            // The position comes from the token returned by updateToken, not from the index given
            // to setOperatingMode.
            intent.putExtra(MFAConstants.INTENT_KEY_TOKEN_EDITED_INDEX, tokenVO.getCurrentPosition());
            MFANavigator.getInstance().goToHome(activity, intent);
        } else {
            MFANavigator.getInstance().sendNewTokenToHome(activity, tokenVO);
        }
    }

    @Override
    public Intent prepareItemForDeletion(final Intent intent) {
        // When the presenter reports no valid index, the intent is returned unchanged and carries
        // no deleted index.
        if (presenter.isValidIndex()) {
            intent.putExtra(MFAConstants.INTENT_KEY_TOKEN_DELETED_INDEX,
                presenter.getCurrentSelectedTokenIndex());
        }
        return intent;
    }

    @Override
    public void setFieldsToScreen(TokenVO vo) {
        // In manual insert mode the given token is ignored and the fields are left untouched.
        if (isEditOperatingMode()){
            getIssuer().setText(vo.getTitle());
            getMail().setText(vo.getEmail());
            getSecretKey().setText(vo.getSecret());
        }
    }

    private TextView getIssuer() {
        // Each view is looked up once and then cached; the lookup needs the activity stored by
        // setOperatingMode.
        if (issuer == null) {
            issuer = activity.findViewById(R.id.token_edit_title);
        }
        return issuer;
    }

    private TextView getMail() {
        if (mail == null) {
            mail = activity.findViewById(R.id.token_edit_mail);
        }
        return mail;
    }

    private TextView getSecretKey() {
        if (secretKey == null) {
            secretKey = activity.findViewById(R.id.token_edit_secret);
        }
        return secretKey;
    }

    private TextView getPageTitle() {
        if (pageTitle == null) {
            pageTitle = activity.findViewById(PAGE_TITLE);
        }
        return pageTitle;
    }

    private FloatingActionButton getSaveButton() {
        if (saveButton == null) {
            saveButton = activity.findViewById(SAVE_BUTTON_ID);
        }
        return saveButton;
    }

    private FloatingActionButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = activity.findViewById(DELETE_BUTTON_ID);
        }
        return deleteButton;
    }

    private ImageButton getBackToHomeButton() {
        if (backToHomeButton == null) {
            backToHomeButton = activity.findViewById(BACK_TO_HOME_BUTTON_ID);
        }
        return backToHomeButton;
    }

    private String getEditTitle() {
        return activity.getString(R.string.edit);
    }

    private String getManualInsertTitle() {
        return activity.getString(R.string.manual_insert);
    }

    private boolean isManualInsertEnabled(Intent intent) {
        return intent.getBooleanExtra(
                MFAConstants.INTENT_KEY_TOKEN_MANUAL_INSERT_KEY, false);
    }

    @Override
    public void runAsyncOnUI(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    @Override
    public void toast(Throwable t) {
        MFAUIEffect.getInstance().displayToast(activity, t);
    }

    @Override
    public void toast(String message) {
        MFAUIEffect.getInstance().displayToast(activity, message);
    }
}
