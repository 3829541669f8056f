package ru.dortalia.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops every typed or pasted character that is not a Cyrillic letter or a space, the rule of
 * TextHelper.isCyrillicAndSpaceString.
 */
public class CyrillicAndSpaceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (TextHelper.isCyrillicAndSpaceString(String.valueOf(c))) {
                kept.append(c);
            }
        }
        // null keeps the input as it is
        return kept.length() == end - start ? null : kept;
    }
}
