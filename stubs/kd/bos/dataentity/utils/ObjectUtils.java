/*
 * This stub counts only null and an empty Collection as empty.
 */
package kd.bos.dataentity.utils;

import java.util.Collection;

/**
 * Stand-in for the platform's ObjectUtils.
 */
public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        return obj == null || obj instanceof Collection && ((Collection<?>) obj).isEmpty();
    }
}
