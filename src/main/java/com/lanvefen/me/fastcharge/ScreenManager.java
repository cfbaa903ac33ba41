/*
 * Static helpers that read width and height in pixels from the given context's display metrics,
 * fresh on each call, with nothing cached.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;

/**
 * Reads the screen size in pixels from the display metrics.
 */
public class ScreenManager {

    public static int getScreenWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
