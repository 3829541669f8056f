/*
 * Checks the text rules in TextHelper and CyrillicAndSpaceInputFilter. Names pass only when made
 * of Cyrillic letters and spaces, and an empty string also passes. E-mails and links are checked
 * for shape, and a link passes with or without a scheme.
 */
package ru.dortalia.core;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dortalia.util.CyrillicAndSpaceInputFilter;
import ru.dortalia.util.TextHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules ProfileEditItemDialog applies to the names, e-mail and links.
 */
@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void namesAreCyrillicAndSpacesAndABlankMiddleNamePasses() {
        assertTrue(TextHelper.isCyrillicAndSpaceString("Анна Мария Ёлкина"));
        // An empty string passes, which is what lets a blank middle name through.
        assertTrue(TextHelper.isCyrillicAndSpaceString(""));
        assertFalse(TextHelper.isCyrillicAndSpaceString("Anna"));
        assertFalse(TextHelper.isCyrillicAndSpaceString("Анна1"));

        CyrillicAndSpaceInputFilter filter = new CyrillicAndSpaceInputFilter();
        // The whole source is passed as the inserted range (0 to 7) with an empty destination; the
        // filter returns the source with the Latin letter and the digit dropped, keeping the order
        // and the space.
        assertEquals("Ан на", filter.filter("Аn1н на", 0, 7, new SpannableStringBuilder(), 0, 0).toString());
        // An InputFilter returns null to accept its input unchanged, so a fully valid source
        // yields null rather than a copy.
        assertNull(filter.filter("Анна", 0, 4, new SpannableStringBuilder(), 0, 0));
    }

    @Test
    public void emailAndLinkRules() {
        assertTrue(TextHelper.isValidEmail("student@example.com"));
        assertFalse(TextHelper.isValidEmail("student@"));
        assertTrue(TextHelper.isValidUrl("https://vk.com/id1"));
        // A link without a scheme still counts as valid.
        assertTrue(TextHelper.isValidUrl("vk.com/id1"));
        assertFalse(TextHelper.isValidUrl("не ссылка"));
    }
}
