/*
 * Singleton of stateless screen effects: alpha fades on any number of views, and long toasts that
 * any thread can show through the activity's UI thread. The throwable variant also logs the error.
 */
package com.welrelia.mfa.ui.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

public class MFAUIEffect {

    private static MFAUIEffect instance;

    private MFAUIEffect() { }

    public static MFAUIEffect getInstance() {
        if (instance == null) {
            instance = new MFAUIEffect();
        }

        return instance;
    }

    public void fadeOut(View... components) {
        fade(1.0f, 0.0f, components);
    }

    public void fadeIn(View... components) {
        fade(0.0f, 1.0f, components);
    }

    public void fade(float fromAlpha, float toAlpha, View... components) {

        AlphaAnimation animation = getAlphaAnimation(fromAlpha, toAlpha);

        // A null or empty varargs array starts nothing. All the given views share one animation
        // object, so they run in step.
        if (components != null && components.length > 0)
            for (int x = 0; x < components.length; x++) {

                components[x].startAnimation(animation);
            }
    }

    private AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);

        // One repeat in reverse mode plays forward for 1000 ms and then back for another 1000 ms.
        // So fadeOut goes from opaque to invisible and returns to opaque after two seconds.
        animation.setDuration(1000);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    public void displayToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void displayToast(final Activity activity, Throwable t) {
        displayToast(activity, t.getMessage());
        Log.e("", t.getMessage(), t);
    }
}
