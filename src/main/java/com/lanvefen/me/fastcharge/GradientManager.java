/*
 * Keeps the context and the size point passed to its constructor in private fields, storing the
 * Point reference itself rather than a copy.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.graphics.Point;

/**
 * Holds the context and the screen size that gradients are drawn for.
 */
public class GradientManager {
    private Context mContext;
    private Point mSize;

    public GradientManager(Context context, Point size) {
        this.mContext = context;
        this.mSize = size;
    }
}
