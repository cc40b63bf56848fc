/*
 * Describes a print job: ids for the job, order, printer, session and customer, the page content
 * as a string, and boxed status and type codes that are set without checks. The natural ordering
 * ranks jobs by descending PrintJobID. Sorting a list of jobs with it puts the job with the
 * highest id first.
 */
package model;

import app.APPLog;

public class PrintJob implements Comparable<PrintJob> {
    /**
     * Log tag passed to APPLog when compareTo fails.
     */
    private static final String TAG = "PrintJob";

    private Long CustomerID;
    private Long OrderID;
    private Long PrintJobID;
    private String PrintPage;
    private Long PrinterID;
    private Long SessionID;
    private Integer Status;
    private Integer Type;

    public Long getCustomerID() {
        return CustomerID;
    }

    public Long getOrderID() {
        return OrderID;
    }

    public Long getPrintJobID() {
        return PrintJobID;
    }

    public String getPrintPage() {
        return PrintPage;
    }

    public Long getPrinterID() {
        return PrinterID;
    }

    public Long getSessionID() {
        return SessionID;
    }

    public Integer getStatus() {
        return Status;
    }

    public Integer getType() {
        return Type;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setOrderID(Long orderID) {
        OrderID = orderID;
    }

    public void setPrintJobID(Long printJobID) {
        PrintJobID = printJobID;
    }

    public void setPrintPage(String printPage) {
        PrintPage = printPage;
    }

    public void setPrinterID(Long printerID) {
        PrinterID = printerID;
    }


    public void setSessionID(Long sessionID) {
        SessionID = sessionID;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setType(Integer type) {
        Type = type;
    }

    /**
     * Orders by descending PrintJobID, so higher ids sort first. For ids 5 and 9,
     * job5.compareTo(job9) returns a positive value, which places job 5 after job 9. A null job or a null
     * id on either side compares as equal.
     */
    @Override
    public int compareTo(PrintJob o) {
        // A null job or a null id on either side returns 0 instead of throwing. Jobs without an id
        // therefore compare equal to every other job.
        try {
            if (o == null) {
                return 0;
            }
            if (o.getPrintJobID() == null) {
                return 0;
            }
            if (getPrintJobID() == null) {
                return 0;
            }

            // The other job's id is passed first, which reverses the natural order. With 5 here
            // and 9 there, the result is positive, so this job sorts later. Swapping the two
            // arguments would sort in ascending order.
            return Long.compare(o.getPrintJobID(), getPrintJobID());
        } catch (Exception e) {
            APPLog.E(TAG, "compareTo() | Exception: c:" + toString() + " o:" + o.toString());
            return 0;
        }
    }
}
