/*
 * Builds the printable text of an account report as one string. The title holds an optional
 * customer name and a report name chosen from the receipt type. The header holds an optional staff
 * line, the date-time and column headings between separators. Each named account then gets a line
 * with its balance, and the footer shows the count and sum of non-zero balances. getTitle joins
 * these four sections in order; each section catches its own exception, logs it and yields EMPTY,
 * so the rest of the page still prints. Column widths follow the paper width from PrintPageBase.
 */
package report;

import app.APP;
import app.APPLog;
import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;
import app.print.setting.SpacingSize;

import com.menulux.pos.R;

import config.CustomerConfig;

import enums.ResolutionType;

import java.text.DecimalFormat;
import java.util.ArrayList;

import model.Account;
import model.CustomerStaff;
import model.PrintSetting;

import utility.CommonMethods;

public class AccountReport extends PrintPageBase {

    private ArrayList<Account> accounts;

    /**
     * buildReportTitle switches on the receipt type read back through getDataSource; AccountReport
     * is not one of its named cases.
     */
    public AccountReport(ArrayList<Account> accounts) {
        setDataSource(ReceiptType.AccountReport);
        setAccounts(accounts);
    }

    private void setAccounts(ArrayList<Account> accounts) {
        // The list is stored, not copied, so changes the caller makes later appear in the next
        // getTitle call.
        this.accounts = accounts;
    }


    private String createPageContent() {
        StringBuilder r = new StringBuilder();
        try {
            // Any exception while formatting, such as DecimalFormat rejecting a null balance,
            // drops the whole account list and logs a warning.
            r.append(buildAccountLines());

        } catch (Exception ex) {
            APPLog.W(PrintPageBase.logTag, "CreatePageContent() is failed! E: " + ex.getMessage());
            return EMPTY;
        }

        return r.toString();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public ReceiptType getRenderer() {
        return getDataSource();
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public ResolutionType getState() {
        return getLogoType();
    }

    @Override
    public boolean isBuffering() {
        return isLogoEnabled();
    }


    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public Long getPosition() {
        return getPrinterId();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public void release() {
        incrementPageCount();
    }

    @Override
    public boolean isReady() {
        return isCompact();
    }

    @Override
    public Long getLength() {
        return null;
    }

    @Override
    public Object getPayload() {
        return null;
    }


    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }


    @Override
    public boolean isPlaying() {
        return isBeepPaymentEnabled();
    }

    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public int getHeight() {
        // createPageFooter passes this value to indentLines as the spacing after the total line.
        return SpacingSize.Big.getValue();
    }

    @Override
    public String formatTime(Long userId) {
        return null;
    }

    private String buildAccountLines() {
        // A null or empty list also makes buildTotalLine return EMPTY, so the page has no account
        // lines and no total line.
        if (accounts == null || accounts.size() == 0) {
            return EMPTY;
        }

        StringBuilder sb = new StringBuilder();

        for (Account account : accounts) {
            // Null or unnamed entries are skipped; a named account with a zero balance is still
            // listed, although the total leaves it out.
            if (account != null &&
                    account.getName() != null ) {

                String lineText = formatAccountLine(account);
                if (lineText == null) {
                    continue;
                }

                sb.append(lineText);
            }
        }

        return sb.toString();
    }

    private String formatAccountLine(Account account) {
        String name = account.getName();
        Double balance = account.getBalance();

        // The "#0.00" pattern keeps at least one integer digit and exactly two decimals: 5 becomes
        // "5.00" and 1234.5 becomes "1234.50".
        String balanceStr = String.valueOf(
                new DecimalFormat("#0.00").format(balance));

        PaperWidth width = getPaperWidth();
        // On Wide paper, the name and balance go through CommonMethods.getCompressName with limits
        // 30 and 12; on Narrow, with 20 and 9. Other widths are left unchanged.
        switch (width) {
            case Wide:
                name = CommonMethods.getCompressName(30, name);
                balanceStr = CommonMethods.getCompressName(12, balanceStr);
                break;
            case Narrow:
                name = CommonMethods.getCompressName(20, name);
                balanceStr = CommonMethods.getCompressName(9, balanceStr);
                break;
            default:
                break;
        }


        // For any width other than Wide or Narrow, the format stays empty, so String.format
        // returns an empty string and that account adds no text.
        String lineFormat = "";

        switch (width) {
            case Wide:
                // Wide is 2 spaces, the name left-aligned in 34 columns and the balance
                // right-aligned in 12, for 48 characters. Narrow is 2+20+10 = 32. Both match
                // buildColumnHeader.
                lineFormat = "  %-34s%12s\n";
                break;
            case Narrow:
                lineFormat = "  %-20s%10s\n";
                break;
        }

        return String.format(lineFormat, name, balanceStr);
    }

    private String buildTotalLine() {
        if (accounts == null || accounts.size() == 0) {
            return EMPTY;
        }

        int total = 0;
        double totalPrice = 0;

        // Only accounts with a non-zero balance are counted and summed
        for (Account account : accounts) {
            // Comparing getBalance() with 0 unboxes the Double, so a null balance throws;
            // createPageFooter catches this and drops the whole footer.
            if (account != null &&
                    account.getName() != null && account.getBalance() != 0) {

                // Example: balances 10.5, 0 and -3 give total 2 and totalPrice 7.5, printed as
                // "x2" and "7.50".
                totalPrice += account.getBalance();
                total++;
            }
        }

        PaperWidth width = getPaperWidth();


        String totalLine = "";

        switch (width) {
            case Wide:
                // Wide totals use 2+24+10+12 = 48 columns, the same as the account lines; Narrow
                // uses 2+12+8+10 = 32. Other widths give an empty total line.
                totalLine = String.format("  %-24s%-10s%12s\n",
                        APP.Resource.getString(R.string.total_uppercase),
                        "x" + total,
                        String.valueOf(new DecimalFormat("#0.00").format(totalPrice)));
                break;

            case Narrow:
                totalLine = String.format("  %-12s%-8s%10s\n",
                        APP.Resource.getString(R.string.total_uppercase),
                        "x" + total,
                        String.valueOf(new DecimalFormat("#0.00").format(totalPrice)));
                break;
            default:
                break;
        }

        return totalLine;
    }

    /**
     * Builds the whole page, or returns null if it is empty.
     */
    @Override
    public String getTitle() {
        // Sections are built in title, header, content, footer order and appended in that same
        // order.
        StringBuilder pageBuilder = new StringBuilder();

        String pageTitle = createPageTitle();
        String pageHeader = createPageHeader();
        String pageContent = createPageContent();
        String pageFooter = createPageFooter();

        pageBuilder.append(pageTitle);
        pageBuilder.append(pageHeader);
        pageBuilder.append(pageContent);
        pageBuilder.append(pageFooter);
        // Null is returned only when the four joined sections contain no characters at all.
        if (pageBuilder.length() == 0) {
            APPLog.W(PrintPageBase.logTag, "GetPage() | Page is NULL!");
            return null;
        }
        return pageBuilder.toString();
    }

    private String createPageHeader() {
        StringBuilder headerContent = new StringBuilder();

        try {


            String staffLine = buildStaffHeader();
            String dateTime = dateTimeLine();

            String columnHeader = buildColumnHeader();

            // The column headings sit between two separator lines; the account lines follow
            // straight after the second one.
            headerContent.append(staffLine)
                    .append(dateTime)
                    .append(separatorLine())
                    .append(columnHeader)
                    .append(separatorLine());
        } catch (Exception ex) {
            APPLog.W(PrintPageBase.logTag, "createPageHeader() is failed! E: " + ex.getMessage());
            return EMPTY;
        }

        return headerContent.toString();
    }

    private String createPageTitle() {
        StringBuilder pg = new StringBuilder();

        try {
            String customerTitle = buildCustomerTitle();
            String reportTitle = buildReportTitle();
            pg.append(blankLine()).append(customerTitle).append(reportTitle);

        } catch (Exception ex) {
            APPLog.W(PrintPageBase.logTag, "CreatePageTitle() is failed! E: " + ex.getMessage());
            return EMPTY;
        }

        return pg.toString();
    }

    private String buildStaffHeader() {
        // A null print setting throws here; createPageHeader catches it and returns EMPTY for the
        // whole header.
        if (!getPrintSetting().showStaff()) {
            return EMPTY;
        }


        CustomerStaff personnel = CustomerConfig.GetCurrentStaff();

        if (personnel == null) {
            return EMPTY;
        }

        // When narrow output is forced, buildStaffLine repeats the same setting and staff checks
        // and yields the same text as the inline branch below.
        if (isNarrowForced()) {
            String staffLine = buildStaffLine();
            return staffLine;
        } else {
            String personnelName = personnel.getName() + " " + personnel.getSurname();

            return "" + formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + personnelName);
        }
    }

    private String buildColumnHeader() {
        String lineFormat = "";
        PaperWidth width = getPaperWidth();
        // Only Narrow gets the 32-column layout; every other width gets the 48-column one.
        if (width.equals(PaperWidth.Narrow)) {
            lineFormat = "  %-20s%10s\n";
        } else {
            lineFormat = "  %-34s%12s\n";
        }

        String result = String.format(lineFormat, APP.Resource.getString(R.string.accounts_sentense),
                APP.Resource.getString(R.string.balance_uppercase));

        return result;
    }

    private String buildCustomerTitle() {
        PrintSetting printSetting = getPrintSetting();

        // A missing setting or a disabled title leaves out both the customer name and the blank
        // line after it.
        if (printSetting == null || !printSetting.isTitleEnable()) {
            return EMPTY;
        }

        String customerName = CustomerConfig.GetCustomerName();

        // The name is wrapped in bold, centered, and then followed by a blank line.
        String pageTitle = wrapBold(customerName);

        pageTitle = centerText(pageTitle);

        pageTitle += blankLine();

        return pageTitle;
    }

    private String buildReportTitle() {
        ReceiptType id = getDataSource();
        String title;

        // Only DebitReport, CreditReport and TransactionReport have titles of their own; every
        // other type, including AccountReport, gets the account-report title.
        switch (id){
            case DebitReport:
                title = APP.Resource.getString(R.string.debit_report_uppercase);
                break;

            case CreditReport:
                title = APP.Resource.getString(R.string.credit_report_uppercase);
                break;

            case TransactionReport:
                title = APP.Resource.getString(R.string.transaction_report_uppercase);
                break;

            default:
                title = APP.Resource.getString(R.string.account_report_uppercase);
                break;
        }

        String reportTitle;

        // Wide paper centers the title with centerWide and adds bold and detail wrapping; other
        // widths only center the plain title. Two new lines follow in both cases.
        if (isWide()) {
            reportTitle = wrapDetail(wrapBold(centerWide(title)));
        }
        else {
            reportTitle = centerText(title);
        }

        reportTitle += newLines(2);

        return reportTitle;
    }

    private String buildStaffLine() {
        if (!getPrintSetting().showStaff()) {
            return EMPTY;
        }

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();

        if (staff == null) {
            return EMPTY;
        }

        String personnelName = staff.getName() + " " + staff.getSurname();

        String staffLine = "" +
                formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + personnelName);

        return staffLine;
    }

    private String createPageFooter() {
        StringBuilder footerContent = new StringBuilder();
        try {
            String totalPrice = buildTotalLine();
            String blankLine = indentLines(getHeight());

            // The separator before the total closes the account list that began after the column
            // headings.
            footerContent.append(separatorLine())
                    .append(totalPrice)
                    .append(blankLine);
        } catch (Exception ex) {
            APPLog.W(PrintPageBase.logTag, "CreatePageFooter() is failed! E: " + ex.getMessage());
            return EMPTY;
        }
        return footerContent.toString();
    }


}
