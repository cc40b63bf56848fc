package model;

/**
 * An incoming phone call read by the caller ID device: the line type, the time it was received
 * (local format) and the caller's number. Kept as JSON in AppConfig until it is handled.
 */
public class Caller {

    private char Type;
    private String DateTime;
    private String Number;

    public Caller(char type, String dateTime, String number) {
        this.Type = type;
        this.DateTime = dateTime;
        this.Number = number;
    }

    public String getNumber() {
        return Number;
    }

    @Override
    public String toString() {
        return "Caller Type: " + Type + " DateTime: " + DateTime + " Number: " + Number;
    }
}
