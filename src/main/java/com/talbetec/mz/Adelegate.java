package com.talbetec.mz;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the reward ad's custom data from the current time.
 */
public class Adelegate {
    public static String lastString = "";

    /**
     * Returns 17 digits, year down to milliseconds, in the default time zone. The result is also
     * kept in lastString for getAdString().
     */
    public static String getStringFromTime() throws Exception {
        lastString = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return lastString;
    }
}
