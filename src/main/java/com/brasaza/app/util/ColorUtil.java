/*
 * Interpolates colours channel by channel over red, green and blue. One method builds an evenly
 * spaced list between two endpoints, and the other returns a single blend at a given fraction.
 * Both rebuild results with Color.rgb, so the alpha of the inputs is dropped and every result is
 * opaque.
 */
package com.brasaza.app.util;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorUtil{
    public static List<Integer> createGradientColors(final int startColor, final int endColor, final int count) throws RuntimeException {
        // Zero and negative counts both throw.
        if (count <= 0) {
            throw new RuntimeException("颜色列表 的数量不能为负数");
        }

        final int sr = Color.red(startColor);
        final int sg = Color.green(startColor);
        final int sb = Color.blue(startColor);

        final int er = Color.red(endColor);
        final int eg = Color.green(endColor);
        final int eb = Color.blue(endColor);

        final List<Integer> result = new ArrayList<Integer>();

        // A single colour is just the start colour, which also keeps the loop below from dividing
        // by count - 1 = 0.
        if (count == 1) {
            result.add(Color.rgb(sr, sg, sb));
            return result;
        }

        for (int i = 0; i <= (count - 1); i++) {

            // Each step weights the end colour by i and the start by (count - 1 - i). With count
            // 3, sr 0 and er 200, red is 0, then (200 + 0) / 2 = 100, then 200. The cast truncates
            // fractions.
            final int red = (int) ((i * er + ((count - 1) - i) * sr) / (float) (count - 1));
            final int green = (int) ((i * eg + ((count - 1) - i) * sg) / (float) (count - 1));
            final int blue = (int) ((i * eb + ((count - 1) - i) * sb) / (float) (count - 1));

            result.add(Color.rgb(red, green, blue));
        }

        return result;
    }


    /***
     * 取得颜色渐变的中间值
     *
     * @param scale  [0-1f]
     */
    public static int getColorOfDegradate(int color1, int color2, float scale) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        int r = getColorOfDegradateCalculation(r1, r2, scale);
        int g = getColorOfDegradateCalculation(g1, g2, scale);
        int b = getColorOfDegradateCalculation(b1, b2, scale);
        int color = Color.rgb(r, g, b);

        return color;
    }

    private static int getColorOfDegradateCalculation(int c1, int c2, float f) {
        // Each channel is blended from c1 (f = 0) to c2 (f = 1). For 200 and 100 at f = 0.25, the
        // result is 200*0.75 + 100*0.25 = 175.
        return (int) (c1 * (1.0F - f) + c2 * f);
    }
}
