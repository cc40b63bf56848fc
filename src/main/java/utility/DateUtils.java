/*
 * Converts between date strings, epoch milliseconds and display text, and compares dates.
 * Pattern-driven methods format through SimpleDateFormat with the pattern from DateFormatPattern.
 * The display helpers instead split the string by hand, on "T" for CloudFormat and on a space for
 * LocalFormat. Failures come back as fallback values (0, false, "" or the input) rather than as
 * exceptions.
 */
package utility;

import app.APPLog;

import enums.DateFormatPattern;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    /**
     * Returns epoch milliseconds, or 0 when either argument is null or the text does not match the
     * pattern, so callers cannot tell a failure from the epoch itself.
     */
    public static Long parseToMillis(String date, DateFormatPattern datePattern)
    {
        if (date == null || datePattern == null)
        {
            return 0L;
        }

        try
        {
            String dateFormat = datePattern.getDateFormat();
            // Locale.US keeps month and day names and digits parsing the same whatever the device
            // locale is.
            SimpleDateFormat temp = new SimpleDateFormat(dateFormat, Locale.US);
            return temp.parse(date).getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Keeps only the "HH:mm" of a "date T time" string: "…T13:45:30" splits into a date piece and
     * "13:45:30", which is cut to "13:45". Input without a "T" comes back unchanged, and a time
     * piece shorter than five characters is returned whole.
     */
    public static String trimToHourMinute(String time)
    {
        if (time == null)
        {
            return null;
        }

        String[] RevSatr = time.split("T");

        if (RevSatr != null && RevSatr.length >= 2)
        {
            time = RevSatr[1];
            if (time != null && time.length() >= 5)
            {
                time = time.substring(0, 5);
            }
        }
        return time;
    }

    /**
     * Builds a six-digit yyMMdd string from the Date's year, month and day fields. The year is
     * reduced modulo 100, the zero-based month gets one added, and each part is zero-padded, so a
     * month index of 2 and day 7 end in "0307".
     */
    public static String toShortDateString(Date date)
    {
        if (date == null)
        {
            return null;
        }

        APPLog.I("CovertToDateStringShort", "year:  " + String.format("%02d", (date.getYear() + 1900) % 100));
        APPLog.I("CovertToDateStringShort", "month: " + String.format("%02d", date.getMonth() + 1));
        APPLog.I("CovertToDateStringShort", "day: " + String.format("%02d", date.getDate()));

        return String.format("%02d", (date.getYear() + 1900) % 100) + String.format("%02d", date.getMonth() + 1) + String.format("%02d", date.getDate());
    }

    /**
     * Rewrites the "yyyy-MM-dd" part of the input as "dd/MM/yyyy" by reversing the three
     * dash-separated pieces. Any time part after the separator is dropped, and formats other than
     * the two handled return "".
     */
    public static String toDisplayDate(String dateString, DateFormatPattern format)
    {
        if (dateString == null)
        {
            return "";
        }

        dateString = dateString.trim();

        switch (format)
        {
            case CloudFormat:
            {
                String[] dateAndTime = dateString.split("T");
                String[] thisDate = dateAndTime[0].split("-");
                return thisDate[2] + "/" + thisDate[1] + "/" + thisDate[0];
            }
            case LocalFormat:
            {
                String[] dateAndTime = dateString.split(" ");
                String[] thisDate = dateAndTime[0].split("-");
                return thisDate[2] + "/" + thisDate[1] + "/" + thisDate[0];
            }
        }
        return "";
    }

    /**
     * Produces "dd.MM.yyyy HH:mm" from a "yyyy-MM-dd" date and an "HH:mm[:ss]" time joined by "T"
     * or a space. Seconds are dropped.
     */
    public static String toDisplayDateTime(String dateString, DateFormatPattern format)
    {
        if (dateString == null)
        {
            return "";
        }

        dateString = dateString.trim();

        try
        {
            String dateStr = "";
            String timeStr = "";
            String[] dateAndTime;
            String[] thisDate;
            String[] thisTime;
            switch (format)
            {
                case CloudFormat:
                    dateAndTime = dateString.split("T");
                    thisDate = dateAndTime[0].split("-");
                    dateStr = thisDate[2] + "." + thisDate[1] + "." + thisDate[0];
                    thisTime = dateAndTime[1].split(":");
                    timeStr = thisTime[0] + ":" + thisTime[1];
                    break;
                case LocalFormat:
                    dateAndTime = dateString.split(" ");
                    thisDate = dateAndTime[0].split("-");
                    dateStr = thisDate[2] + "." + thisDate[1] + "." + thisDate[0];
                    thisTime = dateAndTime[1].split(":");
                    timeStr = thisTime[0] + ":" + thisTime[1];
                    break;
            }
            // For a format matching neither case, both parts stay empty and the result is a single
            // space.
            return dateStr + " " + timeStr;
        }
        catch (Exception e)
        {
            // A missing date piece or time piece throws ArrayIndexOutOfBoundsException, which
            // lands here, and the trimmed input is returned as is.
            return dateString;
        }
    }

    /**
     * Returns the second piece after splitting on the format's separator, so the time text keeps
     * any seconds or zone suffix.
     */
    public static String extractTimePart(String dateString, DateFormatPattern format)
    {
        switch (format)
        {
            case CloudFormat:
                return dateString.split("T")[1];
            case LocalFormat:
                return dateString.split(" ")[1];
        }
        return "";
    }

    /**
     * True only when date1 is strictly later than date2 under the given pattern. Equal instants,
     * any null argument or a parse failure give false.
     */
    public static boolean isAfterString(String date1, String date2, DateFormatPattern format)
    {
        if (date1 == null)
        {
            return false;
        }

        if (date2 == null)
        {
            return false;
        }

        if (format == null)
        {
            return false;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format.getDateFormat(), Locale.US);
        try
        {
            return dateFormat.parse(date1).after(dateFormat.parse(date2));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Null-tolerant strict comparison: either argument null, or equal dates, gives false.
     */
    public static boolean isAfterDate(Date date1, Date date2)
    {
        if (date1 == null)
        {
            return false;
        }
        if (date2 == null)
        {
            return false;
        }

        return date1.after(date2);
    }
}
