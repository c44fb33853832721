/*
 * Holds a fixed, index-ordered table of six ColorMovin entries, each pairing a color with an
 * animation JSON asset name; all six entries use white.
 */
package com.brasaza.app.ui.weather.constant;

import android.graphics.Color;

public class WeatherConstant {
    public static final ColorMovin[] ARRAY = new ColorMovin[]{
            new ColorMovin(Color.WHITE,"lottie_default.json"),
            new ColorMovin(Color.WHITE,"lottie_sunny.json"),
            new ColorMovin(Color.WHITE,"lottie_cloudy.json"),
            new ColorMovin(Color.WHITE,"lottie_rain.json"),
            new ColorMovin(Color.WHITE,"lottie_snow.json"),
            new ColorMovin(Color.WHITE,"lottie_smog.json")};


    /**
     * Mutable pair of a color int and an asset file name, with public fields and no checks.
     */
    public static class ColorMovin {

        public int color;

        public String bodymovin;

        public ColorMovin(int color, String bodymovin) {
            this.color = color;
            this.bodymovin = bodymovin;
        }

    }
}
