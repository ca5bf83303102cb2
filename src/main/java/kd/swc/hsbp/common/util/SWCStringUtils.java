/*
 * Delegates to Commons Lang: isEmpty is true for null or an empty string; equals counts two nulls
 * equal.
 */
package kd.swc.hsbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class SWCStringUtils {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean equals(String str1, String str2) {
        return StringUtils.equals(str1, str2);
    }
}
