/*
 * Draws a random palette entry as the background and picks black or white text from its perceived
 * brightness.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.ColorUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.Random;

/**
 * Picks a token icon colour from the palette, with black or white text, whichever reads better.
 */
public class TokenColorUtil {

    private static final int[] PALETTE = {
            R.color.red, R.color.pink, R.color.purple, R.color.deep_purple, R.color.blue,
            R.color.ligth_blue, R.color.cyan, R.color.teal, R.color.green, R.color.ligth_green,
            R.color.lime, R.color.yellow, R.color.amber, R.color.orange, R.color.deep_orange,
            R.color.brown
    };

    /**
     * Returns (background, foreground) colour values.
     */
    public static Pair<Integer, Integer> getColorTokenPair(Context context, Random random) {
        // random.nextInt(16) picks one of the sixteen entries uniformly.
        int background = ContextCompat.getColor(context, PALETTE[random.nextInt(PALETTE.length)]);
        // Weighted channel sum in 0..255; for pure blue (0,0,255) it is about 29, and for pure
        // yellow (255,255,0) about 226.
        double brightness = 0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background);
        // Above 160 counts as light and gets black text; 160 itself and anything below get white.
        int foreground = ContextCompat.getColor(context, brightness > 160 ? R.color.black : R.color.white);
        return new Pair<>(background, foreground);
    }
}
