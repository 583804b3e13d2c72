/*
 * Home screen that shows tokens through MainView and launches the scan and editor screens via
 * MFANavigator. initialize registers this activity with the navigator as home and wires the three
 * buttons before the view initializes. Results from child screens come back in onActivityResult,
 * and only RESULT_OK is handled there. The editor's result is passed whole to the view to edit or
 * delete, while a scanned or manually entered token is saved as new. A duplicate token is reported
 * with a toast.
 */
package com.welrelia.mfa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.R;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.DuplicatedRowException;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.view.MainView;
import com.welrelia.mfa.view.ViewFactory;

/**
 * Main Activity of the MFA App.
 */

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

   private MainView view;

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      initialize();
   }

   private void initialize() {

      view = ViewFactory.getInstance().getMainView();
      MFANavigator.getInstance().setHomeActivity(this);

      findViewById(R.id.addNewSecret).setOnClickListener(this);
      findViewById(R.id.editToken).setOnClickListener(this);
      findViewById(R.id.moreActions).setOnClickListener(this);

      view.initialize(this);
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      if (item.getItemId() == R.id.action_settings) {
         // The settings item is consumed here with no further action.
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

      super.onActivityResult(requestCode, resultCode, data);

      if (resultCode == RESULT_OK) {

         try {
            // Only the scan and manual-insert branches use this token.
            TokenVO contents = data.getParcelableExtra(MFAConstants.INTENT_KEY_BARCODE_RESULT_KEY);

            // The editor edits or deletes an existing token; scan and manual insert save a new one
            switch (requestCode) {
               // Request codes other than these three fall through the switch with no action.
               case MFAConstants.ACTIVITY_ID_EDITOR:
                  view.editOrDeleteToken(data);
                  break;
               case MFAConstants.ACTIVITY_ID_SCAN_REQUEST:
               case MFAConstants.ACTIVITY_ID_MANUAL_INSERT:
                  view.saveToken(contents);
                  break;
            }
         } catch (DuplicatedRowException ignored) {
            // saveToken signals an already registered token with DuplicatedRowException, which
            // becomes this toast.
            view.toast(getString(R.string.duplicated_row_error));
         }
      }
   }

   @Override
   public void onClick(final View v) {

      int id = v.getId();

      if (id == R.id.addNewSecret) {
         MFANavigator.getInstance().goToQRCodeScan(this);

      } else if (id == R.id.editToken) {
         MFANavigator.getInstance().goToEditToken(this);

      } else if (id == R.id.moreActions) {
         // More actions stay on this screen and open the view's bottom sheet instead of
         // navigating.
         view.showBottomSheetActions();
      }
   }
}
