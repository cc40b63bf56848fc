package listeners;

import dialog.SessionItem;

import enums.ReportType2;
import enums.WarningMessage;

import java.util.ArrayList;
import java.util.Calendar;

public interface ReportCallback {
    /**
     * A request carries the report type, the chosen sessions and a Calendar.
     */
    void onReportRequested(ReportType2 reportType, ArrayList<SessionItem> sessions, Calendar calendar);

    void onReportTypeSelected(ReportType2 reportType2);

    void showWarningMessage(WarningMessage warningMessage);
}
