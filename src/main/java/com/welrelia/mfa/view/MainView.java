/*
 * Declares the home screen view: setup from an activity, scrolling, reading the visible item and
 * token, handling an edit-or-delete intent, saving a token (which may throw
 * DuplicatedRowException), refreshing the list and showing bottom sheet actions.
 */
package com.welrelia.mfa.view;

import android.app.Activity;
import android.content.Intent;

import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.DuplicatedRowException;

public interface MainView extends MFAView {

    void initialize(Activity activity);

    void scrollToPosition(int position);

    int getVisibleItemIndex();

    String getVisibleToken();

    void editOrDeleteToken(Intent intent);

    void saveToken(TokenVO vo) throws DuplicatedRowException;

    void notifyDataSetChanged();

    void showBottomSheetActions();
}
