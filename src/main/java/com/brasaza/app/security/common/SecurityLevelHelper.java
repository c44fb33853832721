/*
 * Maps a security level to a row of three resource ids: a text image, an illustration and a
 * description string.
 */
package com.brasaza.app.security.common;

import com.brasaza.app.R;

public class SecurityLevelHelper {
    static int[][] details = new int[][]{
            {R.mipmap.unknown_text, R.mipmap.question_mark_img, R.string.security_level_unknown_text},
            {R.mipmap.level_1_text, R.mipmap.level_1_img, R.string.security_level_1_text},
            {R.mipmap.level_2_text, R.mipmap.level_2_img, R.string.security_level_2_text},
            {R.mipmap.level_3_text, R.mipmap.level_3_img, R.string.security_level_3_text},
            {R.mipmap.level_4_text, R.mipmap.level_4_img, R.string.security_level_4_text},
            {R.mipmap.level_5_text, R.mipmap.level_5_img, R.string.security_level_5_text},
            {R.mipmap.level_6_text, R.mipmap.level_6_img, R.string.security_level_6_text}};

    public static int[] getDetail(int level) {
        // Row 0 is the unknown level and rows 1 to 6 match levels 1 to 6; anything else, e.g. -1
        // or 7, yields null. The row returned is the table's own array.
        return (level >= 0 && level < details.length) ? details[level] : null;
    }
}
