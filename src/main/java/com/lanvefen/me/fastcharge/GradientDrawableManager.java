/*
 * Adds nothing to GradientManager: its only constructor passes the context and size straight to
 * the parent.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.graphics.Point;

/**
 * A GradientManager for the drawables that are drawn for the screen size.
 */
public class GradientDrawableManager extends GradientManager {

    public GradientDrawableManager(Context context, Point size) {
        super(context, size);
    }
}
