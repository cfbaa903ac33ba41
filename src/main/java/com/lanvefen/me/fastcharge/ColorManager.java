/*
 * Builds a new map on each call from the three state names low, charged and charging to colours
 * parsed from hex strings.
 */
package com.lanvefen.me.fastcharge;

import android.graphics.Color;

import java.util.HashMap;

/**
 * The colours of the battery bar by name.
 */
public class ColorManager {

    public HashMap<String, Integer> getHashMap() {
        HashMap<String, Integer> colors = new HashMap<>();
        colors.put("low", Color.parseColor("#c8ff0000"));
        colors.put("charged", Color.parseColor("#5F8965"));
        colors.put("charging", Color.parseColor("#35F8F5C9"));
        return colors;
    }
}
