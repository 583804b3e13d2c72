package com.welrelia.mfa.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.R;
import com.welrelia.mfa.view.ViewFactory;

/**
 * Activity that shows the privacy policy or the terms of use.
 */

public class TermsActivity extends AppCompatActivity {

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_terms);
      // The keys are the ones that MFANavigator.goToTerms puts in the Intent.
      ViewFactory.getInstance().getTermsView().initialize(this,
            getIntent().getStringExtra(MFAConstants.INTENT_KEY_TERMS_FILE_PATH),
            getIntent().getStringExtra(MFAConstants.INTENT_KEY_TERMS_TITLE));
   }

   @Override
   public boolean onSupportNavigateUp() {
      finish();
      return true;
   }
}
