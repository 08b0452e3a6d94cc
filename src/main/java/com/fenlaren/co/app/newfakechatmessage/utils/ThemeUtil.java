/*
 * Turns a theme key into a view background. getColors maps the key to an ordered array of colour
 * resource ids. setTheme resolves each id against the context and builds a new GradientDrawable: a
 * flat fill when the array has one id, otherwise a gradient whose first id is the top stop and
 * last id the bottom. Nothing is cached between calls, so each view gets a drawable of its own.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenlaren.co.app.newfakechatmessage.R;

public class ThemeUtil {

    /**
     * Paints view with the colours of a theme key from Constant: one colour, or a top-to-bottom
     * gradient for the gradient keys and the named themes. An unknown key paints the default
     * theme.
     */
    public static void setTheme(Context context, String key, View view) {
        // The array holds resource ids, not colours; they only become colour values through
        // ContextCompat.getColor below.
        int[] colorRes = getColors(key);
        GradientDrawable drawable = new GradientDrawable();
        // One id means a flat colour; setColors is kept for two or more ids, where a gradient has
        // stops to spread between.
        if (colorRes.length == 1) {
            drawable.setColor(ContextCompat.getColor(context, colorRes[0]));
        } else {
            // Resolved in array order, so for MAPLE the array is start, center, end and the
            // drawable fades from maple_start at the top through maple_center to maple_end at the
            // bottom.
            int[] colors = new int[colorRes.length];
            for (int i = 0; i < colorRes.length; i++) {
                colors[i] = ContextCompat.getColor(context, colorRes[i]);
            }
            drawable.setColors(colors);
        }
        // Replaces whatever background the view had, so calling again with another key repaints
        // the same view.
        view.setBackground(drawable);
    }

    private static int[] getColors(String key) {
        // A string switch on a null key throws NullPointerException instead of reaching default.
        // The case labels are compile-time constants from Constant, so their values must all
        // differ or this will not compile.
        switch (key) {
            // These ten keys give a single id, so setTheme paints a flat colour for them.
            case Constant.ROSE:
                return new int[]{R.color.rose};
            case Constant.TULIP:
                return new int[]{R.color.tulip};
            case Constant.LAVENDER:
                return new int[]{R.color.lavender};
            case Constant.OCEAN:
                return new int[]{R.color.ocean};
            case Constant.KIWI:
                return new int[]{R.color.kiwi};
            case Constant.PEACH:
                return new int[]{R.color.peach};
            case Constant.GRAPE:
                return new int[]{R.color.grape};
            case Constant.HONEY:
                return new int[]{R.color.honey};
            case Constant.APPLE:
                return new int[]{R.color.apple};
            case Constant.CLASSICAL:
                return new int[]{R.color.classical};
            case Constant.MAPLE:
                // These nine keys give three stops, start, center and end, spread over the view's
                // height.
                return new int[]{R.color.maple_start, R.color.maple_center, R.color.maple_end};
            case Constant.UNICORN:
                return new int[]{R.color.unicorn_start, R.color.unicorn_center, R.color.unicorn_end};
            case Constant.SUSHI:
                return new int[]{R.color.sushi_start, R.color.sushi_center, R.color.sushi_end};
            case Constant.BERRY:
                return new int[]{R.color.berry_start, R.color.berry_center, R.color.berry_end};
            case Constant.ROCKET:
                return new int[]{R.color.rocket_start, R.color.rocket_center, R.color.rocket_end};
            case Constant.CITRUS:
                return new int[]{R.color.citrus_start, R.color.citrus_center, R.color.citrus_end};
            case Constant.CANDY:
                return new int[]{R.color.candy_start, R.color.candy_center, R.color.candy_end};
            case Constant.LOLLIPOP:
                return new int[]{R.color.lollipop_start, R.color.lollipop_center, R.color.lollipop_end};
            case Constant.TROPICAL:
                return new int[]{R.color.tropical_start, R.color.tropical_center, R.color.tropical_end};
            // The fifteen named themes from here to the default give two stops, top then bottom.
            case Constant.BIRTHDAY_THEM:
                return new int[]{R.color.BirthDayTop, R.color.BirthDayBot};
            case Constant.LOFI_THEM:
                return new int[]{R.color.LofiTop, R.color.LofiBot};
            case Constant.SAND_THEM:
                return new int[]{R.color.SandTop, R.color.SandBot};
            case Constant.OCEAN_THEM:
                return new int[]{R.color.OceanTop, R.color.OceanBot};
            case Constant.CHILL_THEM:
                return new int[]{R.color.ChillTop, R.color.ChillBot};
            case Constant.COTTAGECORE_THEM:
                return new int[]{R.color.CottagecoreDayTop, R.color.CottagecoreBot};
            case Constant.ASTROLOGY_THEM:
                return new int[]{R.color.AstrologyTop, R.color.AstrologyBot};
            case Constant.EARTH_THEM:
                return new int[]{R.color.EarthTop, R.color.EarthBot};
            case Constant.COACHELLA_THEM:
                return new int[]{R.color.CoachellaTop, R.color.CoachellaBot};
            case Constant.LOVE_THEM:
                return new int[]{R.color.LoveTop, R.color.LoveBot};
            case Constant.SKY_THEM:
                return new int[]{R.color.SkyTop, R.color.SkyBot};
            case Constant.CONGRA_THEM:
                return new int[]{R.color.CongratulationsTop, R.color.CongratulationsBot};
            case Constant.BALVIN_THEM:
                return new int[]{R.color.BalvinTop, R.color.BalvinBot};
            case Constant.DOCTOR_THEM:
                return new int[]{R.color.DoctorTop, R.color.DoctorBot};
            case Constant.TET_THEM:
                return new int[]{R.color.TetTop, R.color.TetBot};
            // Any key not matched above, such as a misspelled or newly added one, falls here and
            // gets the three-stop default gradient.
            default:
                return new int[]{R.color.default_start, R.color.default_center, R.color.default_end};
        }
    }
}
