/*
 * Darkens an ARGB color by scaling its red, green and blue channels toward zero.
 */
package com.dalrira.cloudfolder.util2;

import android.graphics.Color;

public class ColorUtils {
    /**
     * Makes the given color 'amount' percent darker.
     * @param color Base color to compute a darker shade from.
     * @param amount Amount (0~1f) that the shade is darken. eg, 0.1f for 10 percent darker.
     * @return A darker shade of the given color.
     */
    public static int darken(int color, float amount) {
        int alpha = color >> 24;
        // After the left shift, red sits in the top byte, so shifts of 24, 16 and 8 read red,
        // green and blue.
        color = color << 8;
        // Each channel is multiplied by 1 - amount and floored: red 200 with amount 0.5 gives 100.
        int r = (int) Math.floor((float) ((color >> 24) & 0xFF) * (1.0f - amount));
        int g = (int) Math.floor((float) ((color >> 16) & 0xFF) * (1.0f - amount));
        int b = (int) Math.floor((float) ((color >> 8) & 0xFF) * (1.0f - amount));
        return Color.argb(alpha, r, g, b);
    }
}
