package ru.dortalia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.dortalia.App;

/**
 * Date conversions. Dates are formatted in the device's time zone, the one the callers'
 * Calendar arithmetic uses.
 */
public class DateTimeHelper {

    private static final DateTimeHelper sInstance = new DateTimeHelper();

    private DateTimeHelper() {
    }

    public static DateTimeHelper getInstance() {
        return sInstance;
    }

    /**
     * E.g. "2024-01-15". A new format per call, so it is safe on any thread.
     */
    public String toIso8601DateFromJavaDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public Date getDateFromUnixTime(int seconds) {
        return new Date(seconds * 1000L);
    }

    /**
     * A format in the app's locale (Russian month names).
     */
    public SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, App.getInstance().getLocale());
    }
}
