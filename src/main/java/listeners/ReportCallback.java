/*
 * Requests a SalesReportType report for a list of SessionItems and a Calendar, announces a
 * selected report type, and asks for a WarningMessage to be shown.
 */
package listeners;

import dialog.SessionItem;

import enums.SalesReportType;
import enums.WarningMessage;

import java.util.ArrayList;
import java.util.Calendar;

public interface ReportCallback {
    void onReportRequested(SalesReportType reportType, ArrayList<SessionItem> sessions, Calendar calendar);

    void onReportTypeSelected(SalesReportType reportType);

    void showWarningMessage(WarningMessage warningMessage);
}
