/*
 * Formats a date for a conversation: time alone when it falls on today, otherwise date alone, both
 * using the locale formats from the Drift context.
 */
package drift.com.drift.helpers;

import android.text.format.DateFormat;

import drift.com.drift.Drift;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
    public static boolean isSameDay(Date dateOne, Date dateTwo) {
        // Compares yyyyMMdd strings in the default time zone, so 23:59 and 00:01 next day differ.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(dateOne).equals(fmt.format(dateTwo));
    }

    public static String formatDateForConversation(Date date) {
        return isSameDay(date, new Date()) ?
                DateFormat.getTimeFormat(Drift.getContext()).format(date) :
                DateFormat.getDateFormat(Drift.getContext()).format(date);
    }
}
