/*
 * Singleton that sets Roboto typefaces, loaded from the app's assets by relative path, on any
 * number of text views. The three public setters differ only in which asset path they pass to one
 * shared loop.
 */
package com.welrelia.mfa.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class MFAUIStyler {

    private static final String FONT_NARROW = "font/Roboto-Light.ttf";
    private static final String FONT_DEFAULT = "font/Roboto-Regular.ttf";
    private static final String FONT_BOLD = "font/Roboto-Bold.ttf";
    private static MFAUIStyler instance;

    private MFAUIStyler() { }

    public static MFAUIStyler getInstance() {
        if (instance == null)
            instance = new MFAUIStyler();

        return instance;
    }

    public void setBoldFonts(Context context, TextView... component){
        setFonts(context, FONT_BOLD, component);
    }

    public void setNarrowFonts(Context context, TextView... component){
        setFonts(context, FONT_NARROW, component);
    }

    public void setDefaultFonts(Context context, TextView... component){
        setFonts(context, FONT_DEFAULT, component);
    }

    private void setFonts(Context context, String fontAsset, TextView... component){
        // A null or empty array leaves everything unchanged. Otherwise a Typeface is built from
        // the asset path for each view in turn.
        if (component != null && component.length > 0)
            for (int x = 0; x < component.length; x++) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAsset);
                component[x].setTypeface(typeface);
            }
    }
}
