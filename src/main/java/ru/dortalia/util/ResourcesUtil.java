package ru.dortalia.util;

import android.content.Context;

/**
 * Reads resources by name, for resources that may be absent from a build.
 */
public class ResourcesUtil {

    private ResourcesUtil() {
    }

    /**
     * @return the integer resource's value, or 0 when there is no such resource
     */
    public static int getIntResByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return id != 0 ? context.getResources().getInteger(id) : 0;
    }

    public static String getStringResByName(Context context, String name, String defaultValue) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : defaultValue;
    }
}
