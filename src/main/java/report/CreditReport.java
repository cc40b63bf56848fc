/*
 * Renders an account's credit transactions as one printable text page. The constructor tags the
 * page with the CreditReport receipt type and copies the credits into a list. getTitle joins the
 * title, header, content and footer, and each section's builder catches and logs its own failures
 * at warning level. The header begins with an account name taken from the first credit, followed
 * by the staff line, the time and the column headings. Each row shows a reformatted date, a label
 * looked up from the numeric transaction type, and the amount. The remaining overrides expose base
 * settings and the page counter.
 */
package report;

import app.APP;
import app.APPLog;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;

import com.menulux.pos.R;

import config.CustomerConfig;

import enums.ResolutionType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import model.Credit;
import model.CustomerStaff;
import model.PrintSetting;

import utility.CommonMethods;

public class CreditReport extends PrintPageBase {
    /**
     * Stays null when the constructor receives a null array; buildCreditRows and buildAccountName
     * both treat null like an empty list.
     */
    private ArrayList<Credit> credits;

    public CreditReport(Credit[] _models) {
        setDataSource(ReceiptType.CreditReport);
        setCredits(_models);
    }

    private String buildCreditRow(Credit t) {
        PaperWidth width = getPaperWidth();
        // A date that fails to parse becomes an empty date column rather than aborting the row.
        String dateTime = formatDate(t.getRegisterTime());
        String dateTimeTemplate;
        // Narrow is 2 + 12 + 10 + 8 = 32 characters and wide is 2 + 20 + 14 + 12 = 48. These
        // templates must match buildColumnHeader, or rows and headings stop lining up.
        if (width.equals(PaperWidth.Narrow)) {
            dateTimeTemplate = "  %-12s%-10s%8s\n";
        } else {
            dateTimeTemplate = "  %-20s%-14s%12s\n";
        }

        String transaction = getTypeLabel(t.getType());
        String transactionAmount = CommonMethods.getMoneyText(t.getMoney());

        // The compression limits sit at or below each column width: narrow 11/8/7 against 12/10/8,
        // and wide 20/10/9 against 20/14/12. Width specifiers only pad and never cut, so these
        // limits are what bound the column text. Any other PaperWidth value uses the wide template
        // with no compression.
        switch (width) {
            case Wide:
                dateTime = CommonMethods.getCompressName(20, dateTime);
                transaction = CommonMethods.getCompressName(10, transaction);
                transactionAmount = CommonMethods.getCompressName(9, transactionAmount);
                break;

            case Narrow:
                dateTime = CommonMethods.getCompressName(11, dateTime);
                transaction = CommonMethods.getCompressName(8, transaction);
                transactionAmount = CommonMethods.getCompressName(7, transactionAmount);
                break;
        }

        return String.format(dateTimeTemplate, dateTime, transaction, transactionAmount);
    }

    private String buildCreditRows() {
        if (credits == null) {
            return EMPTY;
        }
        if (credits.size() == 0) {
            return EMPTY;
        }

        StringBuilder builder = new StringBuilder();
        // A null element would throw inside buildCreditRow; buildContent catches that and drops
        // the whole content section.
        for (Credit t : credits) {
            builder.append(buildCreditRow(t));
        }

        return builder.toString();
    }

    private String buildCustomerName() {
        String customerName = EMPTY;

        PrintSetting setting = getPrintSetting();
        if (setting == null) {
            return customerName;
        }

        // A null setting or a disabled title both leave the customer name EMPTY.
        if (setting.isTitleEnable()) {
            customerName = centerText(wrapBold(CustomerConfig.GetCustomerName())) + blankLine();
        }

        return customerName;
    }

    private String formatDate(String date) {
        // Reads a local date-time in yyyy-MM-dd'T'HH:mm:ss form and keeps only day-month-year, so
        // the time of day is discarded.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
        String formatedDate = "";
        try {
            formatedDate = newFormat.format(oldFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    private String buildReportTitle() {
        String titleSentence = APP.Resource.getString(R.string.transaction_report_sentense) ;
        String title = null;
        // Only wide paper gets bold and detail wrapping; any other width is just centered. Two
        // newlines always follow.
        if (isWide()) {
            title = centerWide(titleSentence);
            title = wrapBold(title);
            title = wrapDetail(title);
        } else {
            title = centerText(titleSentence);
        }

        return title + newLines(2);
    }

    private String buildColumnHeader() {
        PaperWidth width = getPaperWidth();
        String headerTemplate;
        if (width.equals(PaperWidth.Narrow)) {
            headerTemplate = "  %-12s%-10s%8s\n";
        } else {
            headerTemplate = "  %-20s%-14s%12s\n";
        }
        // Three headings fill the three slots of the shared templates on both widths.
        String header = String.format(headerTemplate,
                APP.Resource.getString(R.string.date_uppercase),
                APP.Resource.getString(R.string.transaction_type_uppercase),
                APP.Resource.getString(R.string.price_uppercase));

        StringBuilder builder = new StringBuilder();
        return builder.append(header).toString();
    }

    private String buildStaffInfo() {
        // An exception raised here reaches buildHeader, whose catch then empties the entire
        // header, account name included.
        if (!getPrintSetting().showStaff()) {
            return EMPTY;
        }

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return EMPTY;
        }

        // When narrow output is forced, the plain variant is used. It skips formatLine, appends
        // NEWLINE and repeats the setting and staff checks itself.
        if (isNarrowForced()) {
            return buildStaffInfoPlain();
        }

        String staffName = staff.getName() + " " + staff.getSurname();
        StringBuilder builder = new StringBuilder();
        builder.append(formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + staffName));

        return builder.toString();
    }

    private String buildStaffInfoPlain() {
        if (!getPrintSetting().showStaff()) {
            return EMPTY;
        }

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return EMPTY;
        }

        String staffName = staff.getName() + " " + staff.getSurname();
        String line = APP.Resource.getString(R.string.personnel_sentense) + ": " + staffName;
        line += NEWLINE;

        StringBuilder builder = new StringBuilder();
        builder.append(line);

        return builder.toString();
    }

    // Maps the transaction type code to its label
    private String getTypeLabel(int _type) {
        // Only codes 20, 30 and 50 have labels. Any other code gives an empty string, leaving the
        // type column blank.
        switch (_type) {
            case 20:
                return APP.Resource.getString(R.string.transaction_revenue_capitalize) ;
            case 30:
                return APP.Resource.getString(R.string.transaction_payment_capitalize) ;
            case 50:
                return APP.Resource.getString(R.string.addition_long_capitalize) ;
            default:
                return "";
        }
    }

    private void setCredits(Credit[] _models) {
        if (_models == null) {
            return;
        }

        // The elements are copied into a new ArrayList, so later writes to the caller's array do
        // not affect the report.
        credits = new ArrayList<>(Arrays.asList(_models));
    }

    private String buildContent() {
        String body = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            body = buildCreditRows();
            // The separator is appended even when there are no rows, so the table is still closed.
            builder.append(body).append(separatorLine());

            body = builder.toString();
        } catch (Exception e) {
            // Logged as a warning; the section becomes EMPTY, separator included.
            APPLog.W(PrintPageBase.logTag, "CreatePageContent() is failed! E: " + e.getMessage());
            return EMPTY;
        }

        return body;
    }

    private String buildFooter() {
        String body = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            // Passes getHeight(), fixed at 5, to indentLines to form the footer.
            body = indentLines(getHeight());
            builder.append(body);

            body = builder.toString();
        } catch (Exception e) {
            APPLog.W(PrintPageBase.logTag, "CreatePageFooter() is failed! E: " + e.getMessage());
        }

        return body;
    }

    private String buildHeader() {
        String header = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            String customerName = buildAccountName();
            String time = dateTimeLine();
            String staff = buildStaffInfo();
            header = buildColumnHeader();

            // The account block, which ends with its own separator, comes first. It is followed by
            // the staff line, time, a separator, the column headings and a closing separator.
            builder.append(customerName).append(staff).append(time).append(separatorLine()).append(header).append(separatorLine());

            header = builder.toString();
        } catch (Exception e) {
            APPLog.W(PrintPageBase.logTag, "createPageHeader() is failed! E: " + e.getMessage());
            return EMPTY;
        }

        return header;
    }

    private String buildTitle() {
        String title = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            String customerName = buildCustomerName();

            String reportTitle = buildReportTitle();
            // The title block is a blank line, the optional customer name, then the report title;
            // on an exception the title stays EMPTY.
            builder.append(blankLine()).append(customerName).append(reportTitle);

            title = builder.toString();
        } catch (Exception e) {
            APPLog.W(PrintPageBase.logTag, "CreatePageTitle() is failed! E: " + e.getMessage());
        }

        return title;
    }

    private String buildAccountName() {
        if (credits == null || credits.isEmpty()) {
            return EMPTY;
        }
        // Only the first credit's account name is printed; the other credits' names are never
        // read. A null name suppresses the whole block, separator included.
        if (credits.get(0).getAccountName() == null) {
            return EMPTY;
        }
        String staffName = credits.get(0).getAccountName();
        return formatLine(APP.Resource.getString(R.string.account_name_surname_text) + ": " + staffName) + separatorLine();
    }

    @Override
    public String getTitle() {
        StringBuilder builder = new StringBuilder();

        String title = buildTitle();
        String header = buildHeader();
        String content = buildContent();
        String footer = buildFooter();

        builder.append(title);
        builder.append(header);
        builder.append(content);
        builder.append(footer);

        // Returns null, not an empty string, and only when every section came back empty.
        if (builder.length() == 0) {
            APPLog.W(PrintPageBase.logTag, "GetPage() | Page is NULL!");
            return null;
        }

        return builder.toString();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean isBuffering() {
        // This override and the ones below route page-interface queries to base print settings;
        // this one reports whether the logo is enabled.
        return isLogoEnabled();
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    @Override
    public boolean isPlaying() {
        return isBeepPaymentEnabled();
    }

    @Override
    public void release() {
        // Each release increments the page counter that getWidth returns.
        incrementPageCount();
    }

    @Override
    public Long getPosition() {
        return getPrinterId();
    }

    @Override
    public String formatTime(Long aLong) {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public ReceiptType getRenderer() {
        return ReceiptType.CreditReport;
    }

    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public boolean isReady() {
        return isCompact();
    }

    @Override
    public ResolutionType getState() {
        return getLogoType();
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public int getHeight() {
        // buildFooter also uses this value as its indentLines count.
        return 5;
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public Long getLength() {
        return null;
    }
}
