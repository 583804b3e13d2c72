/*
 * Shared by the screen views: running code on the UI thread and showing toasts.
 */
package com.welrelia.mfa.view;

public interface MFAView {

    void runAsyncOnUI(Runnable runnable);

    void toast(Throwable t);

    void toast(String message);

}
