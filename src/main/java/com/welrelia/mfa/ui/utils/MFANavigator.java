package com.welrelia.mfa.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.model.ScreenToken;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.PresenterFactory;
import com.welrelia.mfa.ui.CaptureActivity;
import com.welrelia.mfa.ui.EditorActivity;
import com.welrelia.mfa.ui.TermsActivity;

/**
 * Singleton for moving between screens. The ACTIVITY_ID_* request codes are what the caller's
 * onActivityResult receives, so handlers must compare against the same constants.
 */
public class MFANavigator {

    private static MFANavigator instance;
    private Activity               homeActivity = null;

    private MFANavigator() { }

    public static MFANavigator getInstance() {
        if (instance == null)
            instance = new MFANavigator();

        return instance;
    }

    /**
     * Returns RESULT_CANCELED with no data, unlike goToHome, which returns RESULT_OK with an
     * intent.
     */
    public void goBackToHome(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void goToQRCodeScan(Activity activity ){
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class),
                MFAConstants.ACTIVITY_ID_SCAN_REQUEST);
    }

    public void goToEditToken(Activity activity) {
        ScreenToken model = PresenterFactory.getInstance().getMainPresenter()
                .getCurrentToken();
        int index = PresenterFactory.getInstance().getMainPresenter().getTokens().indexOf(model);
        // The shown token becomes the current selection, which a delete from the editor removes.
        PresenterFactory.getInstance().getMainPresenter().setCurrentSelectedItemIndex(index);

        Intent intent = new Intent(activity, EditorActivity.class);
        // The editor reads the token and its list index under these keys, so both sides must use
        // the same constants. The index is the token's place in the list now, which the index it
        // was added with no longer is once an earlier token is deleted.
        intent.putExtra(MFAConstants.INTENT_KEY_BARCODE_RESULT_KEY, model.getVo());
        intent.putExtra(MFAConstants.INTENT_KEY_TOKEN_EDIT_TOKEN_INDEX, index);
        activity.startActivityForResult(intent, MFAConstants.ACTIVITY_ID_EDITOR);
    }

    public void goToHome(Activity activity, Intent intent) {
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Requires setHomeActivity to have been called first, because the editor is started from the
     * home activity.
     */
    public void goToTokenManualInsert(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();

        // The current screen is already finishing, so starting from home makes the editor's result
        // (ACTIVITY_ID_MANUAL_INSERT) return to home.
        Intent intent = new Intent(homeActivity, EditorActivity.class);
        intent.putExtra(MFAConstants.INTENT_KEY_TOKEN_MANUAL_INSERT_KEY, true);
        homeActivity.startActivityForResult(intent, MFAConstants.ACTIVITY_ID_MANUAL_INSERT);
    }

    public void goToTerms(Activity activity, String filePath, String title) {
        activity.startActivity(
                new Intent(activity, TermsActivity.class)
                    .putExtra(MFAConstants.INTENT_KEY_TERMS_FILE_PATH, filePath)
                    .putExtra(MFAConstants.INTENT_KEY_TERMS_TITLE, title)
        );
    }

    public void sendNewTokenToHome(Activity activity, TokenVO tokenVO) {
        // Reuses the incoming intent so its existing extras go back to home along with the new
        // token.
        Intent intent = activity.getIntent();
        intent.putExtra(MFAConstants.INTENT_KEY_BARCODE_RESULT_KEY, tokenVO);
        goToHome(activity, intent);
    }

    public void setHomeActivity(Activity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
