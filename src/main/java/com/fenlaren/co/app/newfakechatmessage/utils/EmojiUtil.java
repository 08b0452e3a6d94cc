/*
 * Maps the integer emoji codes stored with messages to drawable resources, for display in an
 * ImageView. The code is used directly as an array index, so callers must pass a value from 0 to
 * 50.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.widget.ImageView;

import com.fenlaren.co.app.newfakechatmessage.R;

public class EmojiUtil {

    /**
     * Drawable of each emoji code, indexed by the code (0..50). 0..9 are the reactions named in
     * Constant (LIKE .. OK).
     */
    private static final int[] EMOJIS = {
            R.drawable.ic_like, R.drawable.ic_love, R.drawable.ic_haha, R.drawable.ic_haha2,
            R.drawable.ic_cry, R.drawable.ic_kiss, R.drawable.ic_love_eye, R.drawable.ic_love_face,
            R.drawable.ic_clap, R.drawable.ic_ok,
            R.drawable.ic_beaming_face, R.drawable.ic_beating_heart, R.drawable.ic_black_heart,
            R.drawable.ic_blue_heart, R.drawable.ic_bomb, R.drawable.ic_broken_heart,
            R.drawable.ic_collision, R.drawable.ic_expressionless_face, R.drawable.ic_eyes,
            R.drawable.ic_face_savoring_food, R.drawable.ic_face_with_rolling_eyes,
            R.drawable.ic_face_with_tongue, R.drawable.ic_fire, R.drawable.ic_flexed_biceps,
            R.drawable.ic_ghost, R.drawable.ic_green_heart, R.drawable.ic_grinning_face,
            R.drawable.ic_heart_exclamation, R.drawable.ic_heart_with_arrow, R.drawable.ic_kiss_mark,
            R.drawable.ic_no_hear_monkey, R.drawable.ic_no_see_monkey, R.drawable.ic_no_speak_monkey,
            R.drawable.ic_party_popper, R.drawable.ic_partying, R.drawable.ic_pile_of_poo,
            R.drawable.ic_pouting, R.drawable.ic_purple_heart, R.drawable.ic_skull,
            R.drawable.ic_slightly_smiling, R.drawable.ic_smiling_face_with_sunglasses,
            R.drawable.ic_smilling_emoji, R.drawable.ic_squinting_tongue, R.drawable.ic_star_struck,
            R.drawable.ic_symbols_on_mouth, R.drawable.ic_two_hearts, R.drawable.ic_upside_down,
            R.drawable.ic_weary, R.drawable.ic_winking_face, R.drawable.ic_winking_face_no,
            R.drawable.ic_yellow_heart
    };

    /**
     * For example, code 0 shows ic_like and code 50 shows ic_yellow_heart. A code below 0 or above
     * 50 throws ArrayIndexOutOfBoundsException, and the view is left unchanged.
     */
    public static void setMessageReact(int code, ImageView imageView) {
        imageView.setImageResource(EMOJIS[code]);
    }
}
