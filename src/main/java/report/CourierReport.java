/*
 * Renders a courier sales report as one printable text page. The constructor tags the page with
 * the CourierReport receipt type and copies the sales array into a list. getTitle then joins the
 * title, header, content and footer in that order. Each section's private builder catches its own
 * exceptions, so a failure in one section leaves the others in place. The column layout depends on
 * paper width: the narrow template has four columns and the wide one five, and the header and rows
 * share these templates. The remaining overrides pass base print settings and the page counter
 * through the page interface.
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

import java.util.ArrayList;
import java.util.Arrays;

import model.CourierSales;
import model.CustomerStaff;
import model.PrintSetting;

import utility.CommonMethods;

public class CourierReport extends PrintPageBase {
    /**
     * Stays null when the constructor receives a null array; buildSalesRows treats null and empty
     * alike and prints no rows.
     */
    private ArrayList<CourierSales> sales;

    public CourierReport(CourierSales[] _sales) {
        setDataSource(ReceiptType.CourierReport);
        setSales(_sales);
    }

    private String buildReportTitle() {
        String titleSentence = APP.Resource.getString(R.string.courier_reports_upper_uppercase) ;
        String title = null;
        // Only wide paper gets bold and detail wrapping; any other width gets plain centered text.
        // Either way two newlines follow the title.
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
        StringBuilder builder = new StringBuilder();
        String headerTemplate;
        // Narrow is 2 spaces + 8 + 6 + 8 + 8 = 32 characters; wide adds a fifth 8-character
        // column, 2 + 14 + 4*8 = 48. Width specifiers only pad, so a longer label widens its row
        // rather than being cut.
        if (width.equals(PaperWidth.Narrow)) {
            headerTemplate = "  %-8s%6s%8s%8s\n";
        } else {
            headerTemplate = "  %-14s%8s%8s%8s%8s\n";
        }
        // Five labels are always passed. With the narrow template String.format ignores the extra
        // argument, so the online heading is not printed.
        String header = String.format(headerTemplate,
                APP.Resource.getString(R.string.courier_uppercase),
                APP.Resource.getString(R.string.amount_uppercase),
                APP.Resource.getString(R.string.cash_uppercase),
                APP.Resource.getString(R.string.card_uppercase),
                APP.Resource.getString(R.string.online_uppercase));

        if (isWide()) {
            header = wrapBold(header);
        }

        return builder.append(header).toString();
    }

    private String buildSalesRow(CourierSales sale) {
        PaperWidth width = getPaperWidth();
        String name = sale.getStaffName();
        String rowTemplate;
        // Must match the header template in buildColumnHeader, or rows and headings stop lining
        // up.
        if (width.equals(PaperWidth.Narrow)) {
            rowTemplate = "  %-8s%6s%8s%8s\n";
        } else {
            rowTemplate = "  %-14s%8s%8s%8s%8s\n";
        }
        // The package count goes through the same money formatter as the price columns.
        String amount = CommonMethods.getMoneyText(sale.getPackageCount());
        String amount_cash = CommonMethods.getMoneyText(sale.getCashPrice());
        String amount_card = CommonMethods.getMoneyText(sale.getCardPrice());
        String amount_online = CommonMethods.getMoneyText( sale.getOnlinePrice());
        String amount_ticket = CommonMethods.getMoneyText(sale.getTicketPrice());
        // Names are compressed with the name-column width, 14 on wide and 8 on narrow, because
        // %-Ns pads but never truncates. Any other PaperWidth value gets the wide template and no
        // compression.
        switch (width) {
            case Wide:
                name = CommonMethods.getCompressName(14, name);
                break;
            case Narrow:
                name = CommonMethods.getCompressName(8, name);
                break;
        }

        // Six values are passed, but the wide template has five slots and the narrow one four.
        // String.format ignores the surplus, so the ticket amount is not printed, and on narrow
        // paper the online amount is not printed either.
        return String.format(rowTemplate, name, amount, amount_cash, amount_card, amount_online, amount_ticket);
    }

    private String buildSalesRows() {
        if (sales == null) {
            return EMPTY;
        }
        if (sales.size() == 0) {
            return EMPTY;
        }

        StringBuilder builder = new StringBuilder();
        // A null element would throw inside buildSalesRow; buildContent catches that and drops the
        // whole content section.
        for (CourierSales sale : sales) {
            builder.append(buildSalesRow(sale));
        }

        return builder.toString();
    }

    private String buildStaffInfo() {
        // An exception raised here reaches buildHeader, whose catch then empties the entire
        // header, not just the staff line.
        if (!getPrintSetting().showStaff()) {
            return EMPTY;
        }

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return EMPTY;
        }

        // When narrow output is forced, the plain variant is used. It skips formatLine, ends the
        // line with NEWLINE and repeats the setting and staff checks itself.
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

    private void setSales(CourierSales[] _sales) {
        if (_sales == null) {
            return;
        }

        // The elements are copied into a new ArrayList, so later writes to the caller's array do
        // not change the report.
        sales = new ArrayList<>(Arrays.asList(_sales));
    }

    private String buildContent() {
        String body = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            body = buildSalesRows();
            // The separator follows the rows even when there are none, so an empty report still
            // closes its table.
            builder.append(body).append(separatorLine());

            body = builder.toString();
        } catch (Exception e) {
            // On failure the separator is lost too and the whole section becomes EMPTY.
            APPLog.E(PrintPageBase.logTag, "CreatePageContent() is failed! E: " + e.getMessage());
            return EMPTY;
        }

        return body;
    }

    private String buildFooter() {
        String body = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            // Passes getHeight(), fixed at 5, to indentLines to build the trailing footer.
            body = indentLines(getHeight());
            builder.append(body);

            body = builder.toString();
        } catch (Exception e) {
            APPLog.E(PrintPageBase.logTag, "CreatePageFooter() is failed! E: " + e.getMessage());
        }

        return body;
    }

    private String buildHeader() {
        String header = EMPTY;
        try {
            StringBuilder builder = new StringBuilder();

            String time = dateTimeLine();
            String staff = buildStaffInfo();
            header = buildColumnHeader();

            // On paper this prints the staff line, date/time, a separator, the column headings,
            // then another separator.
            builder.append(staff).append(time).append(separatorLine()).append(header).append(separatorLine());

            header = builder.toString();
        } catch (Exception e) {
            APPLog.E(PrintPageBase.logTag, "createPageHeader() is failed! E: " + e.getMessage());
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
            // The title block is a blank line, the optional bold customer name, then the report
            // title. On an exception the title stays EMPTY.
            builder.append(blankLine()).append(customerName).append(reportTitle);

            title = builder.toString();
        } catch (Exception e) {
            APPLog.E(PrintPageBase.logTag, "CreatePageTitle() is failed! E: " + e.getMessage());
        }

        return title;
    }

    private String buildCustomerName() {
        String customerName = EMPTY;

        PrintSetting setting = getPrintSetting();
        // A null setting or a disabled title both yield EMPTY, so the title block goes straight to
        // the report name.
        if (setting == null) {
            return customerName;
        }

        if (setting.isTitleEnable()) {
            customerName = centerText(wrapBold(CustomerConfig.GetCustomerName())) + blankLine();
        }

        return customerName;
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

        // Returns null rather than an empty string, and only when all four sections came back
        // empty.
        if (builder.length() == 0) {
            APPLog.E(PrintPageBase.logTag, "GetPage() | Page is NULL!");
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
        // This override and the ones below map page-interface queries onto base print settings;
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
        // Each release increments the page counter that getWidth reports.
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
        return ReceiptType.CourierReport;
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
        // buildFooter also uses this as its indentLines count, so changing it changes the footer.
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
