/*
 * Keeps the app's clock and business-day settings in static state loaded from shared preferences:
 * a server time offset, the end-of-day time, the bill date, the bill start moment and a running
 * day count called Z number. Creating the singleton reads the stored offset and end-of-day time.
 * It then derives the bill date from the offset-adjusted current time, the bill start from that
 * date plus the end-of-day clock time, and the Z number from the days since registration. Static
 * helpers format and parse dates with DateFormatPattern patterns and apply the offset whenever
 * they read the current time. The static getters see loaded values only after GetInstance has run
 * once.
 */
package config;

import android.annotation.SuppressLint;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;

import enums.DateFormatPattern;
import enums.FeatureKey;
import enums.SettingKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.Time;

@SuppressLint("SimpleDateFormat")
public class TimeConfig
{
    /**
     * Lazily created by GetInstance; its constructor is what fills the static fields below.
     */
    private static TimeConfig timeConfig;
    /**
     * Midnight of the business day that the current time falls in, set by initBillDate.
     */
    private static Date billDate;
    private static Date billStartDateTime;
    /**
     * Day count since the customer registered, where the registration day itself counts as 1.
     */
    private static int zNo;

    /**
     * Clock time as text such as "06:30:00"; only its hour and minute fields are used when bill
     * dates are derived.
     */
    private static String endOfDayTime;
    /**
     * Holds the offset applied to the device clock; when it is null, the current-time helpers use
     * the device clock unchanged.
     */
    private static Time systemTime;

    private static final String TAG = "TimeConfig";

    /**
     * Instance-only values, independent of the static state; the shown code only stores and
     * returns them.
     */
    private int hourOffset;
    private int minuteOffset;

    private TimeConfig()
    {
        initConfig();
    }

    /**
     * Formats raw epoch milliseconds with the local pattern; no server offset is applied.
     */
    public static String ConvertToDate(long dateTime)
    {

        return ConvertToDate(dateTime, DateFormatPattern.LocalFormat.getDateFormat());
    }

    public static Date GetBillDate()
    {

        // If called before a bill date was derived, it falls back to the device's current moment
        // and keeps that value.
        if (billDate == null)
            billDate = new Date();

        return billDate;
    }

    public static Date GetBillStartDateTime()
    {

        if (billStartDateTime == null)
            billStartDateTime = new Date();

        return billStartDateTime;
    }

    public static Date GetCurrentDate()
    {
        Date cu = new Date();
        Time time = GetSystemTime();

        if (time == null)
        {
            return cu;
        }

        // The offset is added in milliseconds, so a diff of 90000 moves the result 90 seconds
        // ahead of the device clock.
        Long diff = Long.valueOf(time.getTimeDiff());
        Date d = new Date(cu.getTime() + diff);
        return d;
    }

    public static String GetCurrentTime()
    {
        return GetCurrentTime(DateFormatPattern.LocalFormat);
    }

    public static int GetDayOfWeek()
    {
        Date curDate = GetCurrentDate();

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(curDate);

        // Calendar numbers the days from 1 for Sunday through 7 for Saturday, in the default time
        // zone.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        return dayOfWeek;
    }

    public static String GetEndOfDayTime()
    {
        return TimeConfig.endOfDayTime;
    }

    public static TimeConfig GetInstance()
    {
        // Creating the instance runs initConfig, which loads and recomputes all static state;
        // later calls reuse the same instance.
        if (timeConfig == null)
            timeConfig = new TimeConfig();

        return timeConfig;
    }

    public static Time GetSystemTime()
    {
        return TimeConfig.systemTime;
    }

    public static String GetTime(Date dateTime, DateFormatPattern pattern)
    {
        if (dateTime == null)
            return null;

        String dateFormat = pattern.getDateFormat();

        return GetTime(dateTime, dateFormat);
    }

    /**
     * Returns 0 instead of failing when the text is null or does not match the pattern.
     */
    public static long GetTimeMillis(String datetime, DateFormatPattern pattern)
    {
        Date date = ParseDate(datetime, pattern);

        if (date == null)
        {
            return 0;
        }
        else
        {
            return date.getTime();
        }
    }

    public static int GetZNo()
    {
        return zNo;
    }

    public static Date ParseDate(String datetime)
    {
        return ParseDate(datetime, DateFormatPattern.LocalFormat.getDateFormat());
    }

    /**
     * Turns "H:M..." text into {hour, minute, 0}; the third slot is never filled from the text, so
     * seconds are always 0. Example: "06:30:00" gives {6, 30, 0}.
     */
    private static int[] ParseTime(String endOfDay)
    {
        int[] array = {0, 0, 0};

        if (endOfDay == null)
            return array;

        try
        {
            String[] strings = endOfDay.split(":");

            array[0] = Integer.parseInt(strings[0]);
            array[1] = Integer.parseInt(strings[1]);
        }
        catch (NumberFormatException e)
        {
            // When a field is not numeric, values parsed before it are kept and the rest stay 0.
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Lưu trụ thời điểm bắt đầu bill
     *
     * @param date Thời điểm bắt đầu bill
     */
    private void SaveBillStartDateTime(Date date)
    {

        if (date == null)
        {
            APPLog.W(TAG, "SaveBillStartDateTime() | Date is NULL!");
            return;
        }

        // Chuyển đổi Datetime sang String (JSON)
        Gson gson = new Gson();
        String json = gson.toJson(date);

        // Lưu trữ thời gian bắt đầu bắt đầu Bill
        APP.Preferences.edit().putString(FeatureKey.BILLSTARTDATEANDTIME.name(), json).apply();
    }

    private void deleteConfig()
    {
        // Only the stored offset is removed; the other time keys stay in preferences.
        APP.Preferences.edit().remove(FeatureKey.SYSTEMTIME.name()).apply();
    }

    private static String ConvertToDate(long dateTime, String toDateFormat)
    {

        Date cu = new Date(dateTime);

        SimpleDateFormat sdf = new SimpleDateFormat(toDateFormat, Locale.US);

        return sdf.format(cu);
    }

    /**
     * Uses the same offset rule as GetCurrentDate but returns epoch milliseconds.
     */
    public static long getCurrentTimeMillis()
    {
        Date cu = new Date();
        Time time = GetSystemTime();

        if (time != null)
        {
            Long diff = Long.valueOf(time.getTimeDiff());
            Date d = new Date(cu.getTime() + diff);
            cu = d;
        }

        return cu.getTime();
    }

    /**
     * Khởi tạo ngày bill
     *
     * @param dateTime Thời gian hiện tại
     */
    private void initBillDate(Date dateTime)
    {

        // Works on a copy so the caller's Date is left unchanged; the copy's hours, minutes and
        // seconds are zeroed in the local zone.
        Date d = new Date(dateTime.getTime());

        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);

        // Kiểm tra giờ khai báo kết ca
        if (TimeConfig.endOfDayTime == null)
            initEndOfDayTime("00:00:00");

        // Chuyển đổi string sang kiểu thời gian
        int[] array = ParseTime(TimeConfig.endOfDayTime);

        // The business day rolls over only once the current time is strictly past end of day, at
        // minute precision. With end of day "06:30", 06:45 keeps today, while 05:10 or exactly
        // 06:30 fall back to yesterday.
        if (dateTime.getHours() > array[0])
        {
            billDate = d;
        }
        else if (dateTime.getHours() == array[0] && dateTime.getMinutes() > array[1])
        {
            billDate = d;
        }
        else
        {
            // One day, 86,400,000 ms, is subtracted from today's midnight to get the previous bill
            // date.
            long test = d.getTime() - (24 * 60 * 60 * 1000);

            billDate = new Date(test);
            return;
        }
    }

    private void initBillStartDateTime()
    {

        // The end-of-day hour and minute are laid onto a copy of the bill date, so bill date D
        // 00:00 with end of day "06:30:00" gives a start of D 06:30:00.
        int[] i = ParseTime(TimeConfig.endOfDayTime);

            /*
                Kiểm tra thời gian bắt đầu bill
            */
        if (billDate != null)
            billStartDateTime = new Date(billDate.getTime());

        // Needs a start date to exist already, which resetBillDate provides when it runs first, as
        // it does in initConfig and setEndOfDayTime.
        billStartDateTime.setHours(i[0]);
        billStartDateTime.setMinutes(i[1]);
        billStartDateTime.setSeconds(i[2]);
    }

    private void initConfig()
    {
        // Order matters here. The offset must load before the bill date is computed from the
        // adjusted clock, and the end-of-day time before the bill date. The bill date must come
        // before the start moment and the Z number, since both read it.
        Time time = readSystemTime();
        initSystemTime(time);

        String timeStr = readEndOfDayTime();
        initEndOfDayTime(timeStr);

        // The stored Z number is loaded first, then replaced by resetZNo whenever a registration
        // time is available.
        int ZNo = readZNo();
        initZNo(ZNo);

        resetBillDate();
        resetBillStartDateTime();
        resetZNo();
    }

    private void initEndOfDayTime(String timeStr)
    {
        if (timeStr == null)
        {
            APPLog.W(TAG, "InitEndOfDayTime() | Time is NULL!");
            return;
        }

        TimeConfig.endOfDayTime = timeStr;
    }

    private void initSystemTime(Time time)
    {
        if (time == null)
        {
            APPLog.W(TAG, "InitSystemTime() | Time is NULL!");
            return;
        }

        TimeConfig.systemTime = time;
    }

    private void initZNo(int ZNo)
    {
        TimeConfig.zNo = ZNo;
    }

    private String readEndOfDayTime()
    {
        // Defaults to midnight, so without a saved setting the business day starts at 00:00.
        return APP.Preferences.getString(SettingKey.ENDOFDAYTIME.name(), "00:00:00");
    }

    private Time readSystemTime()
    {
        String time = APP.Preferences.getString(FeatureKey.SYSTEMTIME.name(), null);

        if (time == null)
            return null;

        Gson gson = new Gson();
        // Restores the Time object from the JSON written by saveSystemTime.
        return gson.fromJson(time, Time.class);
    }

    private int readZNo()
    {
        int ZNo = 0;
        try
        {
            // Defaults to 1 when nothing is stored; the outer 0 remains only if reading throws,
            // for example when the key holds a non-integer value.
            ZNo = APP.Preferences.getInt(FeatureKey.ZNO.name(), 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ZNo;
    }

    /**
     * Lưu trữ ngày bill
     *
     * @param date Ngày bill
     */
    private void saveBillDate(Date date)
    {
        if (date == null)
        {
            APPLog.W(TAG, "SaveBillDate() | Date is NULL!");
            return;
        }

        // Chuyển đổi Datetime sang String (JSON)
        Gson gson = new Gson();
        String json = gson.toJson(date);

        // Lưu trữ ngày bill
        APP.Preferences.edit().putString(FeatureKey.BILLDATE.name(), json).apply();
    }

    private void saveEndOfDayTime(String timeStr)
    {
        APP.Preferences.edit().putString(SettingKey.ENDOFDAYTIME.name(), timeStr).apply();
    }

    private void saveSystemTime(Time time)
    {
        if (time == null)
            return;

        Gson gson = new Gson();
        String timeString = gson.toJson(time);
        APP.Preferences.edit().putString(FeatureKey.SYSTEMTIME.name(), timeString).apply();
    }

    private void saveZNo(int ZNo)
    {
        APP.Preferences.edit().putInt(FeatureKey.ZNO.name(), ZNo).apply();
    }

    public void clearConfig()
    {
        // After this, the current-time helpers return unadjusted device time.
        TimeConfig.systemTime = null;
        deleteConfig();
    }

    public int getHourOffset()
    {
        return hourOffset;
    }

    public int getMinuteOffset()
    {
        return minuteOffset;
    }

    public boolean isAvailable()
    {
        return TimeConfig.systemTime != null;
    }

    public void resetBillDate()
    {
        // Works from the offset-adjusted current time, then persists the result under the
        // bill-date key.
        initBillDate(GetCurrentDate());

        saveBillDate(billDate);
    }

    public void resetBillStartDateTime()
    {
        initBillStartDateTime();

        SaveBillStartDateTime(billStartDateTime);
    }

    public void resetZNo()
    {
        String registerDate = CustomerConfig.GetRegisterTime();

        if (registerDate == null)
            return;

        // The registration time is parsed with the cloud pattern; a missing or unparseable value
        // leaves the Z number unchanged.
        Date DateRegister = ParseDate(registerDate, DateFormatPattern.CloudFormat);

        if (DateRegister == null)
            return;

        Date endOfDay = GetBillDate();

        if (endOfDay == null)
            return;

        long longDay = 1000 * 60 * 60 * 24;

        // Whole days between registration and bill date, truncated by integer division, plus one.
        // Example: registering at D 08:00 with bill date D+2 00:00 is 40 hours, which gives 1 day
        // and Z number 2.
        long ZNoDate = (endOfDay.getTime() - DateRegister.getTime()) / longDay;

        ZNoDate += 1;

        int ZNo = (int) ZNoDate;

        initZNo(ZNo);

        saveZNo(ZNo);
    }

    /**
     * Saves the new time, then recomputes bill date, bill start and Z number in the same order as
     * initConfig, because all three depend on it.
     */
    public void setEndOfDayTime(String timeStr)
    {
        if (timeStr == null)
        {
            APPLog.W(TAG, "SetEndOfDayTime() | Time is NULL!");
            return;
        }

        initEndOfDayTime(timeStr);
        saveEndOfDayTime(timeStr);

        resetBillDate();
        resetBillStartDateTime();
        resetZNo();
    }

    public void setHourOffset(int value)
    {
        this.hourOffset = value;
    }

    public void setMinuteOffset(int value)
    {
        this.minuteOffset = value;
    }

    public void setSystemTime(Time time)
    {
        if (time == null)
        {
            APPLog.W(TAG, "SetSystemTime() | Time is NULL!");
            return;
        }

        // Updates memory and preferences; bill dates that are already computed are not
        // recalculated here.
        initSystemTime(time);
        saveSystemTime(time);
    }

    public static String GetCurrentTime(String dateFormat)
    {
        if (dateFormat == null)
            return null;

        Date cu = new Date();
        Time time = GetSystemTime();

        if (time != null)
        {
            Long diff = Long.valueOf(time.getTimeDiff());
            Date d = new Date(cu.getTime() + diff);
            cu = d;
        }

        // Uses an English locale, while the other helpers use Locale.US.
        SimpleDateFormat date = new SimpleDateFormat(dateFormat, new Locale("EN"));

        return date.format(cu);
    }

    public static Date ParseDate(String datetime, DateFormatPattern pattern)
    {
        if (datetime == null)
            return null;

        String fromDateFormat = pattern.getDateFormat();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromDateFormat, Locale.US);
        try
        {
            return simpleDateFormat.parse(datetime);
        }
        catch (ParseException e)
        {
            // Unlike the String-format overload, this one returns null on a parse failure without
            // printing a stack trace.
            return null;
        }
    }

    public static String GetTime(String dateTime, DateFormatPattern fromPattern, DateFormatPattern toPattern)
    {
        if (dateTime == null)
            return null;

        // Unparseable input yields null, because GetTime returns null for a null date.
        Date date = ParseDate(dateTime, fromPattern);

        return GetTime(date, toPattern);
    }

    public static Date ParseDate(String datetimeString, String dateFormat)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        try
        {
            return simpleDateFormat.parse(datetimeString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String GetTime(Date dateTime, String toDateFormat)
    {
        if (dateTime == null || toDateFormat == null)
            return null;

        SimpleDateFormat sdf = new SimpleDateFormat(toDateFormat, Locale.US);

        return sdf.format(dateTime);
    }

    public static String GetTime(long dateTime, DateFormatPattern pattern)
    {

        if (pattern == null)
            return null;

        // The long is epoch milliseconds and is not adjusted by the server offset.
        Date date = new Date(dateTime);

        return GetTime(date, pattern);
    }

    public static String GetCurrentTime(DateFormatPattern pattern)
    {
        if (pattern == null)
        {
            return null;
        }

        Date cu = new Date();
        Time time = GetSystemTime();

        if (time != null)
        {
            Long diff = Long.valueOf(time.getTimeDiff());
            Date d = new Date(cu.getTime() + diff);
            cu = d;
        }

        String dateFormat = pattern.getDateFormat();

        SimpleDateFormat date = new SimpleDateFormat(dateFormat, Locale.US);

        return date.format(cu);
    }
}
