/*
 * Builds the printable text of a staff clock-in or clock-out receipt from the StaffLog passed to
 * the constructor. getTitle joins three sections in order. The title holds the centered, bold
 * customer name. The header holds the status line, a separator, the staff name, the payment point
 * and the log time. The footer is one blank line. Each section builder catches its own exceptions
 * and returns EMPTY, so a failing lookup drops only that section. Most overrides pass base-class
 * print settings out under PrintPageBase's method names.
 */
package receipt;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import config.AppConfig;
import config.CustomerConfig;

import enums.DateFormatPattern;
import enums.ResolutionType;
import enums.StaffLogType;

import model.CustomerStaff;
import model.PaymentPoint;
import model.StaffLog;

import utility.DateUtils;

public class StaffLogReceiptPage extends PrintPageBase {
    private StaffLog staffLog;
    /**
     * Returned by getHeight. It stays 3 because this class never reassigns it.
     */
    private int copies2 = 3;

    @Override
    public Long getPosition() {
        return getPrinterId();
    }

    @Override
    public ResolutionType getState() {
        return getLogoType();
    }

    @Override
    public boolean isPlaying() {
        return isBeepPaymentEnabled();
    }

    @Override
    public Long getTimestamp() {
        // Returns the base copies setting, whereas getHeight returns copies2.
        return getCopies();
    }

    @Override
    public boolean isReady() {
        return isCompact();
    }

    @Override
    public boolean isBuffering() {
        return isLogoEnabled();
    }
    @Override
    public void release() {
        // Each call adds one to the base page count, which getWidth returns.
        incrementPageCount();
    }
    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    @Override
    public Long getLength() {
        // This is null when the constructor received a null log, because setSession then stores
        // nothing.
        if (staffLog == null) return null;
        return staffLog.getStaffID();
    }

    @Override
    public ReceiptType getRenderer() {
        return ReceiptType.StaffLogReceipt;
    }

    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public int getHeight() {
        return copies2;
    }
    /**
     * From here down, the overrides return fixed values.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    private String getPaymentPointText() {

        // Needs a non-null staffLog; otherwise createPageHeader catches the exception and the
        // whole header is empty. An unknown device ID leaves out only the payment point line.
        PaymentPoint paymentPoint = AppConfig.PayPoints.getPaymentPoint(staffLog.getDeviceID());
        if (paymentPoint == null) return EMPTY;

        String device = paymentPoint.getName();

        String paymentPointSentence = APP.Resource.getString(R.string.pts_payment_point_text) + ": " + device;

        return "" + formatLine(paymentPointSentence);
    }

    private String getLoginStatusText() {
        // The status comes from this page's staffLog, so it reflects the printed record.
        StaffLog lastLog = staffLog;
        if (lastLog == null) return EMPTY;

        int status = lastLog.getLogin();

        String clockIn = "Clocked In";
        String clockOut = "Clocked Out";
        StringBuilder sb = new StringBuilder();
        // Any status other than CheckIn, including an unknown value, prints as Clocked Out.
        if (status == StaffLogType.CheckIn.getType()){
            sb.append(clockIn);
        }else{
            sb.append(clockOut);
        }
        sb.append(NEWLINE);
        return sb.toString();
    }

    private String getDateTimeText() {
        String logTime = staffLog.getLogTime();
        if (logTime == null) return EMPTY;
        DateFormatPattern pattern = DateFormatPattern.CloudFormat;

        String simpleTime = DateUtils.extractTimePart(logTime, pattern);
        // Slashes in the display date become dots.
        String simpleDate = DateUtils.toDisplayDate(logTime, pattern).replaceAll("/", ".");

        // Only hours and minutes are kept, so "14:05:33" prints as "14:05". A time part with no
        // colon throws here, and createPageHeader then drops the whole header.
        String[] splitted = simpleTime.split(":");
        String HoursAndMinutes = splitted[0] + ":" + splitted[1];

        String sentence = resources.getString(R.string.date_sentence)
                + ": "+ simpleDate + " / " + HoursAndMinutes;

        return "" + formatLine(sentence);
    }

    @Override
    public String formatTime(Long printTime) {
        // printTime is not used. The result is only the footer, or null when the footer is empty,
        // as it is when blankLine throws.
        StringBuilder builder = new StringBuilder();
        builder.append(createPageFooter());
        if (builder.length() == 0) {
            APPLog.E(logTag, "GetPage(printTime) | Page is null!");
            return null;
        }
        return builder.toString();
    }

    private void setSession(StaffLog log) {
        if (log == null) {
            APPLog.W(logTag, "setSession() | Session is NULL!");
            return;
        }
        // Stores a new StaffLog built from the argument by its copy constructor.
        this.staffLog = new StaffLog(log);
    }

    private String createPageFooter() {
        StringBuilder builder = new StringBuilder();
        try {

            builder.append(blankLine());

        } catch (Exception e) {
            APPLog.E(logTag, "CreatePageFooter() is failed! E: " + e.getMessage());
            return EMPTY;
        }
        return builder.toString();
    }

    private String createPageHeader() {
        StringBuilder builder = new StringBuilder();
        try {

            // All parts are computed before any is appended, so one throwing lookup empties the
            // whole header. On paper they print in this order: status, separator, personnel,
            // payment point, date.
            String separator = separatorLine();

            String loginStatus = getLoginStatusText();

            String personnel = getPersonnelText();

            String dateTime = getDateTimeText();

            String paymentPoint = getPaymentPointText();

            builder.append(loginStatus).append(separator);

            builder.append(personnel);

            builder.append(paymentPoint);

            builder.append(dateTime);

        } catch (Exception e) {
            APPLog.E(logTag, "createPageHeader() is failed! E: " + e.getMessage());
            return EMPTY;
        }
        return builder.toString();
    }

    private String createPageTitle() {
        StringBuilder builder = new StringBuilder();
        try {

            String customerName = getCustomerNameText();

            String separator = separatorLine();

            builder.append(customerName).append(separator);

        } catch (Exception e) {
            APPLog.E(logTag, "CreatePageTitle() is failed! E: " + e.getMessage());
            return EMPTY;
        }
        return builder.toString();
    }

    private String getPersonnelText() {
        // When the log's staff ID is not found, this falls back to the current staff from
        // CustomerConfig. With neither, the personnel line is left out.
        CustomerStaff customerStaff = AppConfig.Customers.getStaff(staffLog.getStaffID());

        if (customerStaff == null) {
            customerStaff = CustomerConfig.GetCurrentStaff();
        }

        if (customerStaff == null) return EMPTY;

        String personnelName = customerStaff.getName() + " " + customerStaff.getSurname();

        String sentence = resources.getString(R.string.personnel_sentense)
                + ": "+ personnelName;

        return "" + formatLine(sentence);
    }

    private String getCustomerNameText() {
        // GetCustomer must return a customer; otherwise createPageTitle catches the error and the
        // title is empty.
        return centerText(wrapBold(CustomerConfig.GetCustomer().getName())) + blankLine();
    }

    @Override
    public String getTitle() {
        StringBuilder builder = new StringBuilder();
        String title = createPageTitle();
        String header = createPageHeader();
        String footer = createPageFooter();

        builder.append(title);
        builder.append(header);
        builder.append(footer);
        // The page is null only when all three sections came back empty.
        if (builder.length() == 0) {
            APPLog.E(logTag, "GetPage() | Page is null!");
            return null;
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "StaffLogReceipt: " + NEWLINE + getTitle();
    }

    public StaffLogReceiptPage(StaffLog staffLog) {

        // The data source type is set before the log is stored. A null log is only logged, which
        // leaves staffLog null.
        this.setDataSource(ReceiptType.StaffLogReceipt);
        setSession(staffLog);
    }
}
