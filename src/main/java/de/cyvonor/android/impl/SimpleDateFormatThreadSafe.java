/*
 * Serializes the two core SimpleDateFormat calls on the instance's own lock, because the
 * superclass keeps its working Calendar as shared state that overlapping calls would corrupt.
 */
package de.cyvonor.android.impl;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A SimpleDateFormat that can be shared between threads: formatting and parsing are synchronized.
 */
public class SimpleDateFormatThreadSafe extends SimpleDateFormat {

    public SimpleDateFormatThreadSafe(final String pattern, final Locale locale) {
        super(pattern, locale);
    }

    /**
     * DateFormat's format(Date) and parse(String) both end up in these two overloads, so locking
     * here covers them as well.
     */
    @Override
    public synchronized StringBuffer format(final Date date, final StringBuffer toAppendTo, final FieldPosition pos) {
        return super.format(date, toAppendTo, pos);
    }

    @Override
    public synchronized Date parse(final String text, final ParsePosition pos) {
        return super.parse(text, pos);
    }
}
