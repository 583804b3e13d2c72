/*
 * Shows a document page in a WebView under a toolbar that carries the caller's title and an up
 * button. `initialize` must run first, because `runAsyncOnUI` and the toasts use the activity it
 * stores. The toolbar is set up before the page is loaded.
 */
package com.welrelia.mfa.view;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrelia.mfa.R;
import com.welrelia.mfa.ui.utils.MFAUIEffect;

public class TermsViewImpl implements TermsView{

    private AppCompatActivity activity;

    @Override
    public void initialize(AppCompatActivity act, String path, String title){
        this.activity = act;
        setupToolbar(title);
        setupWebView(path);
    }

    private void setupToolbar(String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // After a `Toolbar` is installed as the action bar, `getSupportActionBar` returns a bar
        // wrapping it, so the calls below rely on the layout containing `R.id.toolbar`.
        activity.setSupportActionBar(toolbar);

        activity.getSupportActionBar().setTitle(title);
        // Shows the up arrow; handling the press is left to the activity.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupWebView(String path) {
        WebView webView = activity.findViewById(R.id.webview);
        // Lets the WebView read `file:` URLs and `content:` provider URLs.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // The path is loaded exactly as given, with no check of its scheme.
        webView.loadUrl(path);
    }

    @Override
    public void runAsyncOnUI(Runnable runnable){
        this.activity.runOnUiThread(runnable);
    }

    @Override
    public void toast(Throwable throwable){
        MFAUIEffect.getInstance().displayToast(activity, throwable);
    }

    @Override
    public void toast(String msg){
        MFAUIEffect.getInstance().displayToast(activity, msg);
    }
}
