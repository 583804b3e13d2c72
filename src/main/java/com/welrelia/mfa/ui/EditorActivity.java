/*
 * Screen for editing or deleting an existing token, or entering a new one. EditorView does the
 * form work, while this class routes clicks and reports failures as toasts. initialize reads the
 * token and its index from the launching Intent and hands both to the view, which picks the
 * operating mode. Delete prepares a result Intent, stores it as this activity's Intent and asks
 * for confirmation, and only a Yes passes it to the navigator for the home screen. Save hands the
 * current Intent to the view.
 */
package com.welrelia.mfa.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.R;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.CannotBeNullException;
import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;
import com.welrelia.mfa.presenter.exception.InvalidTokenSelected;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.view.EditorView;
import com.welrelia.mfa.view.ViewFactory;

import java.security.GeneralSecurityException;

/**
 * Activity responsible for editing existing, or creating a new token.
 */

public class EditorActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener {

   private EditorView view;

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_editor);
      initialize();
   }

   private void initialize() {
      view = ViewFactory.getInstance().getEditorView();
      // The keys must match what the sender put in the Intent. MainActivity reads the same token
      // key.
      TokenVO tokenVOToEdit = getIntent().getParcelableExtra(MFAConstants.INTENT_KEY_BARCODE_RESULT_KEY);
      // This is INVALID_TOKEN_INDEX when the index extra is absent.
      int indexToEdit = getIntent().getIntExtra(MFAConstants.INTENT_KEY_TOKEN_EDIT_TOKEN_INDEX, MFAConstants.INVALID_TOKEN_INDEX);
      // tokenVOToEdit is null when the extra is absent, and the view receives both values as they
      // are.
      view.setOperatingMode(getIntent(), this, tokenVOToEdit, indexToEdit);
      view.setupListeners(this);
   }

   @Override
   public void onBackPressed() {
      MFANavigator.getInstance().goBackToHome(this);
   }

   @Override
   public void onClick(final View v) {

      try {
         int id = v.getId();

         if (id == R.id.token_edit_delete_action) {
            Intent data = view.prepareItemForDeletion(getIntent());
            showDeleteDialog(data);

         } else if (id == R.id.token_edit_back_to_home) {
            onBackPressed();

         } else if (id == R.id.token_edit_save_action) {
            view.save(getIntent());
         }

      } catch (CannotBeNullException exception) {
         // A missing required value during delete or save is reported with the fill-all-fields
         // message.
         view.toast(getString(R.string.fill_all_fields));
      } catch (InvalidBase32CharException | GeneralSecurityException | InvalidTokenSelected exception) {
         // Base-32, security and selection failures all share one invalid-token message.
         view.toast(getString(R.string.invalid_token_selected));
      }
   }

   private void showDeleteDialog(final Intent data) {

      // The prepared Intent replaces this activity's Intent so the dialog's click handler can read
      // it back with getIntent.
      setIntent(data);

      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setTitle("");
      dialog.setMessage(R.string.delete_confirmation_question);
      dialog.setPositiveButton(R.string.yes, this);
      dialog.setNegativeButton(R.string.no, this);
      dialog.show();
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      // A No tap does nothing beyond closing the dialog, so the editor stays open.
      if (which == DialogInterface.BUTTON_POSITIVE) {
         MFANavigator.getInstance().goToHome(this, getIntent());
      }
   }
}
