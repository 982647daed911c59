/*
 * Loads three typefaces from the app's font assets on first request and keeps each in a static
 * field, so later calls return the same object.
 */
package com.drabeza.playkids.account.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

public class FontUtils {

    /**
     * Each cache is filled once and never cleared, and the check-then-set is not synchronized, so
     * simultaneous first calls may each load the asset.
     */
    private static Typeface largeFont;

    private static Typeface mediumFont;

    private static Typeface smallFont;

    public static Typeface getLargeFont(@NonNull Context context) {
        if (largeFont == null) {
            largeFont = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded-1000.otf");
        }
        return largeFont;
    }

    public static Typeface getMediumFont(@NonNull Context context) {
        if (mediumFont == null) {
            mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded-900.otf");
        }
        return mediumFont;
    }

    public static Typeface getSmallFont(@NonNull Context context) {
        if (smallFont == null) {
            smallFont = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded-700.otf");
        }
        return smallFont;
    }
}
