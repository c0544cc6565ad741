package com.midario.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text conversion; bad or short input gives null (parse) or "" (format). */
public class DateUtil {

    public static Date parse(String text, String pattern) {
        if (text == null || text.length() < pattern.replace("'", "").length()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
