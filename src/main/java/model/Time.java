/*
 * Holds UTC, server and client time strings plus a time difference string, all kept as text and
 * never parsed. UtcTime and ServerTime have only private accessors, so code outside this class
 * reaches them only through copyTime and toString.
 */
package model;

public class Time
{
    private String UtcTime;
    private String ServerTime;
    private String ClientTime;
    private String TimeDiff;

    public Time()
    {

    }

    public static Time copyTime(Time time)
    {
        // Null in gives null out; otherwise the result is a new Time with all four fields copied,
        // including the two private ones.
        if(time == null)
            return null;

        Time t = new Time();

        t.setUtcTime(time.getUtcTime());
        t.setServerTime(time.getServerTime());
        t.setClientTime(time.getClientTime());
        t.setTimeDiff(time.getTimeDiff());

        return t;
    }

    /*############################################################*/
    /*** Private Methods ***/
    /*############################################################*/

    private String getServerTime()
    {
        return ServerTime;
    }

    private String getUtcTime()
    {
        return UtcTime;
    }

    private void setServerTime(String serverTime)
    {
        ServerTime = serverTime;
    }

    private void setUtcTime(String utcTime)
    {
        UtcTime = utcTime;
    }

    /*############################################################*/
    /*** Public Methods ***/
    /*############################################################*/

    public String getClientTime()
    {
        return ClientTime;
    }

    public String getTimeDiff()
    {
        return TimeDiff;
    }

    public void setClientTime(String clientTime)
    {
        ClientTime = clientTime;
    }

    public void setTimeDiff(String timeDiff)
    {
        TimeDiff = timeDiff;
    }

    @Override
    public String toString()
    {
        // TimeDiff is not printed.
        return  "UTC: " + getUtcTime() + " " +
                "SERVER: " + getServerTime() + " " +
                "CLIENT: " + getClientTime();
    }
}
