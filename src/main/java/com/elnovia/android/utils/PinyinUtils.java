package com.elnovia.android.utils;

import java.nio.charset.Charset;

/**
 * Pinyin initials for sorting names by letter.
 */
public class PinyinUtils {

    /**
     * Start of each initial's range in the GB2312 area/position numbers of the first-level
     * characters (area * 100 + position), last entry = end of the last range.
     */
    private static final int[] RANGE_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * The initial of the name's first character: a Latin letter stays as it is, a common Chinese
     * character gives the first letter of its pinyin (王 → W), anything else is returned as it is.
     * An empty or null name gives "".
     */
    public static String toPinyin(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        char c = name.charAt(0);
        if (c < 0x80) {
            return String.valueOf(c);
        }
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length == 2) {
            int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
            for (int i = 0; i < INITIALS.length; i++) {
                if (code >= RANGE_STARTS[i] && code < RANGE_STARTS[i + 1]) {
                    return String.valueOf(INITIALS[i]);
                }
            }
        }
        return String.valueOf(c);
    }
}
