/*
 * Converts between the text forms of provisioning XML and millisecond values. Full dates go
 * through SimpleDateFormat in the JVM's default time zone. Times of day are parsed by hand as
 * milliseconds after midnight.
 */
package com.caldazo.slm.sla.common.provision.processor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates and times of the provisioning XML: dates as yyyy-MM-dd'T'HH:mm:ss, time intervals as
 * HH:mm (milliseconds since midnight).
 */
public final class DateFormatter
{
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String TIME_FORMAT = "HH:mm";

    private DateFormatter ()
    {
    }

    public static long parseDate (String date) throws ParseException
    {
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        // Non-lenient parsing rejects out-of-range fields such as month 13.
        SimpleDateFormat format = new SimpleDateFormat (DATE_FORMAT);
        format.setLenient (false);
        return format.parse (date.trim ()).getTime ();
    }

    public static String formatDateString (long date)
    {
        return new SimpleDateFormat (DATE_FORMAT).format (new Date (date));
    }

    public static long parseTimeInterval (String time) throws ParseException
    {
        String[] parts = time.trim ().split (":");
        if (parts.length != 2)
            throw new ParseException ("Not a time of the form " + TIME_FORMAT + ": " + time, 0);
        try
        {
            int hours = Integer.parseInt (parts[0]);
            int minutes = Integer.parseInt (parts[1]);
            // Hours run from 0 to 24, with 24:00 allowed only as the end of the day.
            if (hours < 0 || hours > 24 || minutes < 0 || minutes > 59 || (hours == 24 && minutes != 0))
                throw new ParseException ("Not a time of day: " + time, 0);
            // Example: "08:30" gives (8 * 60 + 30) * 60000 = 30600000.
            return (hours * 60L + minutes) * 60000L;
        }
        catch (NumberFormatException e)
        {
            throw new ParseException ("Not a time of the form " + TIME_FORMAT + ": " + time, 0);
        }
    }

    public static String formatTimeInterval (long time)
    {
        long minutes = time / 60000L;
        // Reverses the parse: 30600000 / 60000 = 510 minutes, printed as 08:30. An input of
        // 86400000 prints as 24:00.
        return String.format ("%02d:%02d", minutes / 60, minutes % 60);
    }
}
