package com.pelmetra.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    /** true when date2 is later than date1, both "yyyyMMdd"; false if either cannot be read */
    public static boolean isDate2Bigger(String date1, String date2) {
        if (date1 == null || date2 == null) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(date2).after(f.parse(date1));
        } catch (ParseException e) {
            return false;
        }
    }
}
