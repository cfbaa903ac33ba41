/*
 * Builds the three-layer drawable used as a battery-shaped progress bar: a background bitmap, a
 * clipped fill bitmap and a clipped secondary bitmap, each decoded from a fixed resource. The
 * layers get the platform ids background, progress and secondaryProgress, which is how ProgressBar
 * finds the layer that setProgress clips and the layer that setSecondaryProgress clips.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

public class ProgressDrawableManager {

    public static Drawable createDrawable(Context context, int progressColor,
                                          int secondaryProgressColor) {
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_raw);
        Bitmap progressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_raw_green);
        Bitmap secondaryProgressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_raw_secondary);

        BitmapDrawable backgroundDrawable = new BitmapDrawable(context.getResources(),
                backgroundBitmap);
        // Dithering and anti-aliasing are enabled on every bitmap layer, because the bitmaps are
        // stretched to whatever size the caller gives the bar.
        backgroundDrawable.setDither(true);
        backgroundDrawable.setAntiAlias(true);

        BitmapDrawable progressDrawable = new BitmapDrawable(context.getResources(),
                progressBitmap);
        progressDrawable.setDither(true);
        progressDrawable.setAntiAlias(true);

        BitmapDrawable secondaryProgressDrawable = new BitmapDrawable(context.getResources(),
                secondaryProgressBitmap);
        secondaryProgressDrawable.setDither(true);
        secondaryProgressDrawable.setAntiAlias(true);

        // With bottom gravity and VERTICAL clipping, the fill rises from the bottom as the level
        // grows.
        ClipDrawable progressClip = new ClipDrawable(progressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        ClipDrawable secondaryProgressClip = new ClipDrawable(secondaryProgressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);

        // Layers draw in array order: background first, then the fill, then the secondary layer on
        // top.
        LayerDrawable progressLayerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable,
                progressClip, secondaryProgressClip});

        // ProgressBar looks up layers by these ids to set their levels; without them, setProgress
        // would not clip the fill.
        progressLayerDrawable.setId(0, android.R.id.background);
        progressLayerDrawable.setId(1, android.R.id.progress);
        progressLayerDrawable.setId(2, android.R.id.secondaryProgress);
        return progressLayerDrawable;
    }
}
