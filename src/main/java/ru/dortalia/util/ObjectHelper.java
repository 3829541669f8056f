/*
 * nonNull returns value unless it is null, else fallback, which may itself be null.
 */
package ru.dortalia.util;

import androidx.annotation.Nullable;

public class ObjectHelper {

    private ObjectHelper() {
    }

    public static <T> T nonNull(@Nullable T value, T fallback) {
        return value != null ? value : fallback;
    }
}
