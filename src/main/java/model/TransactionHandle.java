/*
 * Carries the identifiers attached to a transaction: a fingerprint that starts as a fixed default
 * string, the serial number given to the constructor, a sequence that starts at 1 and a date
 * string.
 */
package model;

import config.TimeConfig;

import enums.DateFormatPattern;

public class TransactionHandle
{
    private String  Fingerprint = "ExampleRegister";
    private String  SerialNumber;
    /**
     * Nothing in this class advances the sequence; only setTransactionSequence changes it.
     */
    private int     TransactionSequence = 1;
    private String  TransactionDate;


    public TransactionHandle(String serialNumber)
    {
        SerialNumber = serialNumber;
        // Stamped once at construction in CloudFormat through TimeConfig; it changes only through
        // setTransactionDate.
        TransactionDate = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
    }

    public String getFingerprint()
    {
        return Fingerprint;
    }

    public String getSerialNumber()
    {
        return SerialNumber;
    }

    public String getTransactionDate()
    {
        return TransactionDate;
    }

    public int getTransactionSequence()
    {
        return TransactionSequence;
    }

    public void setFingerprint(String fingerprint)
    {
        Fingerprint = fingerprint;
    }

    public void setSerialNumber(String serialNumber)
    {
        SerialNumber = serialNumber;
    }

    public void setTransactionDate(String transactionDate)
    {
        TransactionDate = transactionDate;
    }

    public void setTransactionSequence(int transactionSequence)
    {
        TransactionSequence = transactionSequence;
    }
}
