/*
 * Contract for a screen that shows a titled page loaded from a path.
 */
package com.welrelia.mfa.view;

import androidx.appcompat.app.AppCompatActivity;

public interface TermsView extends MFAView {

    void initialize(AppCompatActivity activity, String path, String title);

}
