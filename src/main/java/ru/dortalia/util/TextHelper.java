package ru.dortalia.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * String checks and the validation rules of the profile fields.
 */
public class TextHelper {

    /**
     * Cyrillic letters (ё included) and spaces only; the empty string passes.
     */
    private static final Pattern CYRILLIC_AND_SPACE = Pattern.compile("[а-яА-ЯёЁ ]*");

    private TextHelper() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return value != null && value.length() > 0;
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static String nullIfEmpty(String value) {
        return isEmpty(value) ? null : value;
    }

    /**
     * Upper-cases the first character, e.g. "samsung" gives "Samsung".
     */
    public static String capitalize(String value) {
        if (isEmpty(value)) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * An empty string passes, so a blank optional name (the middle name) is accepted.
     */
    public static boolean isCyrillicAndSpaceString(String value) {
        return value != null && CYRILLIC_AND_SPACE.matcher(value).matches();
    }

    public static boolean isValidEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    public static boolean isValidPhoneNo(String value) {
        return value != null && Patterns.PHONE.matcher(value).matches();
    }

    /**
     * A web address with or without the scheme, e.g. "https://vk.com/id1" or "vk.com/id1".
     */
    public static boolean isValidUrl(String value) {
        return value != null && Patterns.WEB_URL.matcher(value).matches();
    }
}
