/*
 * Builds the plain-text body of an end-of-day sales report for a receipt printer from the
 * DaySummary passed to the constructor. getTitle is the entry point. It joins a title block, a
 * header block, a content block and a footer, and each block is built from section builders that
 * read the shared summary field and the paper width from the base class. Narrow paper gives
 * two-column lines, while other widths give extra columns and bold headers, so almost every
 * builder picks its format string from getPaperWidth. The other overrides pass print settings and
 * page counting from the base class through the interface's method names.
 */
package report;

import android.annotation.SuppressLint;

import app.APP;
import app.APPLog;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.CancelReason;
import enums.DateFormatPattern;
import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Locale;

import model.CancelledSale;
import model.CustomerStaff;
import model.DaySummary;
import model.Department;
import model.PersonelSale;
import model.PrintSetting;
import model.TaxSale;

import utility.AppUtils;
import utility.CommonMethods;
import utility.DateUtils;

/**
 * Holds one DaySummary for its whole life. Builders that check for a null summary return EMPTY, so
 * the report then prints without those sections.
 */
public class DayEndReport extends PrintPageBase {

    /**
     * Log tag for the info and warning messages written by the section builders.
     */
    private static final String TAG = "DayEndReport";

    /**
     * Set only through the constructor and read by most build methods.
     */
    private DaySummary summary;

    /**
     * Registers the DayEndReport receipt type with the base class before storing the summary.
     * getRenderer reports the same type.
     */
    public DayEndReport(DaySummary summary) {
        setDataSource(ReceiptType.DayEndReport);
        setSummary(summary);
    }

    /**
     * Returns a header (bold when isWide is true), a separator and one line per cancelled sale.
     * Returns EMPTY when there is no summary or the cancel list is null or empty. If every entry
     * is skipped, the header and separator still print with no rows.
     */
    private String buildCancelsSection() {
        StringBuilder builder = new StringBuilder();

        if (summary == null) return EMPTY;
        if (summary.getCancelledSales() == null || summary.getCancelledSales().size() == 0) return EMPTY;

        String Header = formatHeaderLine(R.string.cancels_uppercase);
        builder.append(isWide() ? wrapBold(Header) : Header);
        builder.append(separatorLine());
        StringBuilder result = new StringBuilder();
        for (CancelledSale cs : summary.getCancelledSales()) {
            // formatCancelledLine turns the reason into display text through CancelReason, so
            // entries without a reason are left out here.
            if (cs == null || cs.getReason() == null) {
                continue;
            }
            String line = formatCancelledLine(cs);
            if (line == null) {
                continue;
            }
            result.append(line);
        }

        return builder.append(result)
                .append(NEWLINE)
                .toString();
    }

    /**
     * Prints the customer name centred and bold, followed by a blank line. This happens only when
     * a print setting exists and its title flag is on; otherwise the title adds nothing.
     */
    private String buildTitleSection() {
        PrintSetting rs = getPrintSetting();
        if (rs == null || !rs.isTitleEnable()) {
            return EMPTY;
        }
        String customerName = wrapBold(CustomerConfig.GetCustomerName());
        StringBuilder builder = new StringBuilder();

        return builder.append(centerText(customerName))
                .append(blankLine())
                .toString();
    }

    /**
     * Returns a department/piece header, a separator and one quantity line per department, or
     * EMPTY when the summary or its department list is missing or empty.
     */
    private String buildDepartmentSection() {
        if (summary == null) return EMPTY;

        ArrayList<Department> list = summary.getDepartmentSales();
        if (list == null || list.size() == 0) return EMPTY;

        // The header columns come from the base class's rowFormat for the current paper width, so
        // their alignment depends on that shared format rather than on the one in
        // buildDepartmentLine.
        String headerText = String.format(rowFormat(getPaperWidth()),
                APP.Resource.getString(R.string.department_name_uppercase),
                APP.Resource.getString(R.string.piece_uppercase));
        String result = isWide() ? wrapBold(headerText) : headerText;

        StringBuilder builder = new StringBuilder();

        builder.append(result);
        builder.append(separatorLine());

        for (Department item : list) {
            // buildDepartmentLine returns null for a department with a null name, and that
            // department is left out.
            String line = buildDepartmentLine(item.getName(), item.getQuantity());
            if (line == null) continue;
            builder.append(line);
        }

        return builder.append(NEWLINE).toString();
    }

    /**
     * Returns EMPTY for an X report, where the report number is null or 0. Otherwise it prints
     * "label: number", then the staff line, then a separator.
     */
    private String buildReportNoSection() {
        Integer reportNo = summary.getReportNo();
        if (reportNo == null || reportNo == 0) return EMPTY;

        StringBuilder builder = new StringBuilder();
        String text = APP.Resource.getString(R.string.report_no_capitalize) + ": " + reportNo;
        String strStaff = buildStaffLine();

        // When narrow layout is not forced, the base class's formatLine lays out the text. When it
        // is forced, the text is padded on the right to 30 characters for Narrow paper and 46
        // otherwise, after a two-space margin.
        if (!isNarrowForced())
            return builder.append(formatLine(text))
                    .append(strStaff)
                    .append(separatorLine())
                    .toString();

        String format = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-30s\n" : "  %-46s\n";

        String strReportNo = String.format(Locale.getDefault(), format, text);

        return builder.append(strReportNo)
                .append(strStaff)
                .append(separatorLine())
                .toString();
    }

    /**
     * Returns EMPTY when there is no summary or the grand total is zero. Otherwise it prints a
     * header, one line per payment method and the grand total.
     */
    private String buildPaymentSection() {
        APPLog.I(TAG, "getPaymentLines()");
        if (summary == null) return EMPTY;
        // A zero grand total hides the whole section, even if some per-method fields hold values.
        if (summary.getTotalPrice() == 0) return EMPTY;

        // The Narrow format has two columns and the other has five, so the header below must pass
        // the matching number of labels.
        String strFormat = getPaymentFormat(getPaperWidth());

        String strHdrPaymentType, hdrPaymentType = EMPTY;
        // When isWide is false the header passes two labels (payment type and total); otherwise it
        // passes five, lining up with the table, package, sale and amount columns of
        // formatPaymentLine.
        if (!isWide()) {
            strHdrPaymentType = String.format(strFormat,
                    APP.Resource.getString(R.string.payment_type_uppercase),
                    APP.Resource.getString(R.string.total_uppercase));
            hdrPaymentType = isWide() ? wrapBold(strHdrPaymentType) : strHdrPaymentType;
        } else {
            strHdrPaymentType = String.format(strFormat,
                    APP.Resource.getString(R.string.payment_uppercase),
                    APP.Resource.getString(R.string.table_uppercase),
                    APP.Resource.getString(R.string.package_uppercase),
                    APP.Resource.getString(R.string.sale_uppercase), APP.Resource.getString(R.string.amount_uppercase));
            hdrPaymentType = isWide() ? wrapBold(strHdrPaymentType) : strHdrPaymentType;
        }

        StringBuilder builder = new StringBuilder();

        builder.append(hdrPaymentType);
        builder.append(separatorLine());

        // Cash and card rows always print, even when they are zero. Every method below prints only
        // when its own total is above zero.
        builder.append(formatPaymentLine(APP.Resource.getString(R.string.cash_capitalize),
                summary.getCashTablePrice(), summary.getCashPackagePrice(),
                summary.getCashHotSalesPrice(), summary.getCashPrice()));

        builder.append(formatPaymentLine(APP.Resource.getString(R.string.card_capitalize),
                summary.getCreditTablePrice(), summary.getCreditPackagePrice(),
                summary.getCreditHotSalesPrice(), summary.getCreditPrice()));

        // For example, a ticket total of 0 skips the ticket row, while 12.5 prints it with its
        // table, package and hot-sales split.
        double ticketAmount = summary.getTicketCardPrice();
        if (ticketAmount > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.ticket_capitalize),
                    summary.getTicketCardTablePrice(), summary.getTicketCardPackagePrice(),
                    summary.getTicketCardHotSalesPrice(), ticketAmount));
        }

        double sodexoAmount = summary.getSodexoCardPrice();
        if (sodexoAmount > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.sodexo_capitalize),
                    summary.getSodexoCardTablePrice(), summary.getSodexoCardPackagePrice(),
                    summary.getSodexoCardHotSalesPrice(), sodexoAmount));
        }
        double multinetAmount = summary.getMultinetCardPrice();
        if (multinetAmount > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.multinet_capitalize),
                    summary.getMultinetCardTablePrice(), summary.getMultinetCardPackagePrice(),
                    summary.getMultinetCardHotSalesPrice(), multinetAmount));
        }
        double setAmount = summary.getSetCardPrice();
        if (setAmount > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.setcard_capitalize),
                    summary.getSetCardTablePrice(), summary.getSetCardPackagePrice(),
                    summary.getSetCardHotSalesPrice(), setAmount));
        }

        double metropolAmount = summary.getMetropolCardPrice();
        if (metropolAmount > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.metropol_capitalize),
                    summary.getMetropolCardTablePrice(), summary.getMetropolCardPackagePrice(),
                    summary.getMetropolCardHotSalesPrice(), metropolAmount));
        }
        double payeAmount = summary.getPayeCardPrice();
        if (payeAmount > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.paye_capitalize),
                    summary.getPayeCardTablePrice(), summary.getPayeCardPackagePrice(),
                    summary.getPayeCardHotSalesPrice(), payeAmount));
        }
        // The account amounts print under the void_transfering label resource.
        if (summary.getAccountPrice() > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.void_transfering_capitalize),
                    summary.getAccountTablePrice(), summary.getAccountPackagePrice(),
                    summary.getAccountHotSalesPrice(), summary.getAccountPrice()));
        }
        if (summary.getPersonalPrice() > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.personnel_capitalize),
                    summary.getPersonalTablePrice(), summary.getPersonalPackagePrice(),
                    summary.getPersonalHotSalesPrice(), summary.getPersonalPrice()));
        }

        if (summary.getOnlinePrice() > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.online_capitalize),
                    summary.getOnlineTablePrice(), summary.getOnlinePackagePrice(),
                    summary.getOnlineHotSalesPrice(), summary.getOnlinePrice()));
        }

        if (summary.getCouponPrice() > 0) {
            builder.append(formatPaymentLine(APP.Resource.getString(R.string.coupon_capitalize),
                    summary.getCouponTablePrice(), summary.getCouponPackagePrice(),
                    summary.getCouponHotSalesPrice(), summary.getCouponPrice()));
        }

        // Ends with a separator and the grand total from getTotalPrice. That figure is read from
        // the summary and is not a sum of the rows printed above.
        return builder.append(separatorLine())
                .append(formatAmountLine(APP.Resource.getString(R.string.total_capitalize), summary.getTotalPrice()))
                .append(NEWLINE)
                .toString();
    }

    /**
     * Narrow: a label padded to 20, then the total right-aligned in 10, which is 32 characters
     * with the margin. Other widths: a label in 10, three left-aligned 9-wide columns and a
     * right-aligned 9-wide total, which is 48 characters.
     */
    protected static String getPaymentFormat(PaperWidth paperWidth) {
        return paperWidth == PaperWidth.Narrow ?
                "  %-20s%10s\n" : "  %-10s%-9s%-9s%-9s%9s\n";
    }

    /**
     * Returns a personnel header, a separator and one amount line per staff member, or EMPTY when
     * the summary or its personnel list is missing or empty.
     */
    private String buildPersonnelSection() {
        if (summary == null) return EMPTY;

        if (summary.getPersonelSales() == null || summary.getPersonelSales().size() == 0)
            return EMPTY;

        StringBuilder builder = new StringBuilder();
        String Header = formatHeaderLine(R.string.personnel_uppercase);
        builder.append(isWide() ? wrapBold(Header) : Header);
        builder.append(separatorLine());

        for (PersonelSale ps : summary.getPersonelSales()) {
            // Names are padded with %-s, which never truncates, so a name longer than the column
            // widens its line instead of being cut.
            builder.append(formatAmountLine(ps.getName(), ps.getTotalPrice()));
        }

        return builder.append(NEWLINE).toString();
    }

    /**
     * Reads the end time in the CloudFormat pattern and prints the label with "date HH:MM", or
     * returns EMPTY when the end time is null.
     */
    private String buildEndTimeLine() {
        String endDate = summary.getEndTime();
        if (endDate == null) return EMPTY;

        // Narrow: the label in 20 and the value right-aligned in 10. Other widths: 26 and 20. Both
        // follow a two-space margin.
        String format = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-20s%10s\n" : "  %-26s%20s\n";
        DateFormatPattern cloudFormat = DateFormatPattern.CloudFormat;
        String time = DateUtils.extractTimePart(endDate, cloudFormat);
        // Any slashes in the display date become dots.
        String date = DateUtils.toDisplayDate(endDate, cloudFormat).replaceAll("/", ".");
        // Keeps only the first two colon-separated fields, so 14:35:20 becomes 14:35. A time with
        // no colon throws here, and buildPageHeader catches it, which drops the whole header.
        String[] splitString = time.split(":");
        String timePart = splitString[0] + ":" + splitString[1];

        return String.format(Locale.getDefault(), format,
                APP.Resource.getString(R.string.report_end_time) + ": ", date + " " + timePart);
    }

    /**
     * Follows the same steps as buildEndTimeLine, applied to the start time with the start-time
     * label.
     */
    private String buildStartTimeLine() {
        String startDate = summary.getStartTime();
        if (startDate == null) return EMPTY;
        String format = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-20s%10s\n" : "  %-26s%20s\n";
        DateFormatPattern cloudFormat = DateFormatPattern.CloudFormat;
        String time = DateUtils.extractTimePart(startDate, cloudFormat);
        String date = DateUtils.toDisplayDate(startDate, cloudFormat).replaceAll("/", ".");
        String[] splitString = time.split(":");
        String timePart = splitString[0] + ":" + splitString[1];

        return String.format(Locale.getDefault(), format,
                APP.Resource.getString(R.string.report_start_time) + ": ", date + " " + timePart);
    }

    /**
     * Follows the same steps for the report time. buildPageHeader also checks whether this line is
     * empty to decide whether to add the capture-time and staff lines.
     */
    private String buildReportTimeLine() {
        String reportDate = summary.getReportTime();
        if (reportDate == null) return EMPTY;
        String format = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-20s%10s\n" : "  %-26s%20s\n";
        DateFormatPattern cloudFormat = DateFormatPattern.CloudFormat;

        String time = DateUtils.extractTimePart(reportDate, cloudFormat);
        String date = DateUtils.toDisplayDate(reportDate, cloudFormat).replaceAll("/", ".");
        String[] splitString = time.split(":");
        String timePart = splitString[0] + ":" + splitString[1];

        return String.format(Locale.getDefault(), format,
                APP.Resource.getString(R.string.report_time) + ": ", date + " " + timePart);
    }

    /**
     * Chooses the Z-report title when there is a non-zero report number and the X-report title
     * otherwise, so the report number alone tells the two apart. When isWide is true, the title is
     * centred with centerWide and wrapped in bold and detail markup; otherwise it is centred
     * plainly. Two line breaks follow.
     */
    private String buildReportTypeTitle() {
        String endOfDayTitle = APP.Resource.getString(R.string.end_of_day_z_report_uppercase);

        Integer rNo = summary.getReportNo();
        if (rNo == null || rNo == 0) {
            endOfDayTitle = APP.Resource.getString(R.string.end_of_day_x_report_uppercase);
        }

        return (isWide() ?
                wrapDetail(wrapBold(centerWide(endOfDayTitle))) : centerText(endOfDayTitle)) + newLines(2);
    }

    /**
     * The quantity is formatted with AppUtils.formatPrice. On Narrow paper, names longer than 20
     * characters are shortened with getCompressName to fit the 20-wide column. Other widths use
     * 34- and 12-wide columns without shortening.
     */
    private String buildDepartmentLine(String name, double qty) {
        if (name == null) return null;
        PaperWidth pw = getPaperWidth();

        String txtQty = AppUtils.formatPrice(qty);

        String format = pw.equals(PaperWidth.Narrow) ? "  %-20s%10s\n" : "  %-34s%12s\n";

        if (pw.equals(PaperWidth.Narrow) && name.length() > 20) {
            name = CommonMethods.getCompressName(20, name);
        }
        return String.format(format, name, txtQty);
    }

    /**
     * Prints the session sales breakdown, an optional open-checks line, then subtotal, service,
     * discount, void and tax, and finally the void-adjusted total. Each nullable session figure
     * counts as 0 when it is missing.
     */
    private String buildSalesSummary() {
        if (summary == null) return EMPTY;

        StringBuilder builder = new StringBuilder();
        double salesAmount = summary.getSessionOrderPrice() == null ? 0 : summary.getSessionOrderPrice();

        double tableSalesAmount = summary.getSessionTablePrice() == null
                ? 0 : summary.getSessionTablePrice();
        double hotSalesAmount = summary.getSessionRegisterPrice() == null
                ? 0 : summary.getSessionRegisterPrice();
        double packageSalesAmount = summary.getSessionPackagePrice() == null
                ? 0 : summary.getSessionPackagePrice();

        double serviceAmount = summary.getSessionServicePrice() == null
                ? 0 : summary.getSessionServicePrice();

        double voidAmount = summary.getVoidPrice() == null ? 0 : summary.getVoidPrice();
        double totalAmount = summary.getSessionTotalPrice() == null
                ? 0 : summary.getSessionTotalPrice();
        double discountAmount = summary.getSessionTotalDiscount() == null
                ? 0 : summary.getSessionTotalDiscount();
        double taxAmount = summary.getSessionTaxPrice();
        // The open-check total comes from the database config rather than the summary. A value of
        // -1 is treated as "no value" further down.
        double openSessionsAmount = AppConfig.Database.getOpenSessionsPrice();

        // The printed total is the session total minus voids, taken before voidAmount is negated.
        // For example, a total of 500 with 20 in voids prints 480.00.
        totalAmount -= voidAmount;

        Integer reportNo = summary.getReportNo();

        // Discount and void are shown as negative figures; for example, a discount of 15 prints as
        // -15.00. Values that are already zero or negative keep their sign.
        if (discountAmount > 0) discountAmount = discountAmount * -1.0;
        if (voidAmount > 0) voidAmount = voidAmount * -1.0;

        String sumInfo = formatHeaderLine(R.string.sales_info_uppercase);

        builder.append(isWide() ? wrapBold(sumInfo) : sumInfo);
        builder.append(separatorLine());

        builder.append(formatAmountLine(APP.Resource.getString(R.string.sales_amount_capitalize), salesAmount));
        builder.append(formatAmountLine(APP.Resource.getString(R.string.table_sales_capitalize), tableSalesAmount));
        builder.append(formatAmountLine(APP.Resource.getString(R.string.hotsale_capitalize_z_report), hotSalesAmount));
        builder.append(formatAmountLine(APP.Resource.getString(R.string.package_sales_capitalize), packageSalesAmount));

        // Open checks appear only on an X report (no report number, or 0) and only when the lookup
        // did not return -1.
        if (reportNo == null || reportNo == 0) {
            if (openSessionsAmount != -1) {
                builder.append(formatAmountLine(APP.Resource.getString(R.string.open_checks_capitalize),
                        openSessionsAmount));
            }
        }

        // The subtotal repeats salesAmount and does not add in the rows below it. The final line
        // is the void-adjusted session total computed above.
        return builder.append(separatorLine())
                .append(formatAmountLine(APP.Resource.getString(R.string.subsum_capitalize), salesAmount))
                .append(formatAmountLine(APP.Resource.getString(R.string.service_charge_capitalize), serviceAmount))
                .append(formatAmountLine(APP.Resource.getString(R.string.discount_capitalize), discountAmount))
                .append(formatAmountLine(APP.Resource.getString(R.string.voiid_sentense), voidAmount))
                .append(formatAmountLine(APP.Resource.getString(R.string.tax_capitalize), taxAmount))
                .append(separatorLine())
                .append(formatAmountLine(APP.Resource.getString(R.string.total_capitalize), totalAmount))
                .append(NEWLINE)
                .toString();
    }

    private void setSummary(DaySummary summary) {
        this.summary = summary;
    }

    /**
     * Returns EMPTY when the print setting hides staff or there is no current staff member.
     * Otherwise it returns a formatLine of "label: name surname". When narrow layout is forced, it
     * hands off to buildStaffSummaryLine, which repeats the same checks and builds the same text.
     */
    private String buildStaffLine() {
        if (!getPrintSetting().showStaff()) return EMPTY;

        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
        if (currentStaff == null) return EMPTY;

        if (isNarrowForced()) return buildStaffSummaryLine();

        String fullName = currentStaff.getName() + " " + currentStaff.getSurname();
        String staffInfo = "";

        staffInfo += formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + fullName);

        return staffInfo;
    }

    /**
     * Staff line used for forced narrow layout: the same show-staff and current-staff checks, then
     * "label: name surname" through formatLine.
     */
    private String buildStaffSummaryLine() {
        if (!getPrintSetting().showStaff()) return EMPTY;

        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
        if (currentStaff == null) return EMPTY;

        String fullName = currentStaff.getName() + " " + currentStaff.getSurname();
        String result = "";

        result += formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + fullName);

        return result;
    }

    /**
     * Pads the resource text on the right to 30 characters on Narrow paper and 46 otherwise, after
     * a two-space margin, giving one full-width line.
     */
    private String formatHeaderLine(int strResId) {
        PaperWidth pw = getPaperWidth();
        String format = pw == PaperWidth.Narrow ? "  %-30s\n" : "  %-46s\n";

        return String.format(format, APP.Resource.getString(strResId));
    }

    /**
     * Formats the rate, net, tax and gross amounts with CommonMethods.getMoneyText. The Narrow
     * format has only three conversions, so String.format ignores the fourth argument and narrow
     * rows have no gross column. Other widths show all four.
     */
    private String buildTaxLine(TaxSale ts) {
        if (ts == null) return EMPTY;

        String taxText = CommonMethods.getMoneyText(ts.getTax());
        String netText = CommonMethods.getMoneyText(ts.getNetPrice());
        String taxPriceText = CommonMethods.getMoneyText(ts.getTaxPrice());
        String totalPriceText = CommonMethods.getMoneyText(ts.getTotalPrice());
        String format = getPaperWidth().equals(PaperWidth.Narrow) ?
                "  %-6s%12s%12s\n" : "  %-10s%12s%12s%12s\n";

        return String.format(format, taxText, netText, taxPriceText, totalPriceText);
    }

    /**
     * Returns a tax header, a separator and one row per tax entry, or EMPTY when the summary or
     * its tax list is missing or empty.
     */
    private String buildTaxSection() {
        if (summary == null) return EMPTY;
        ArrayList<TaxSale> list = summary.getTaxSales();

        if (list == null || list.size() == 0) return EMPTY;

        PaperWidth pw = getPaperWidth();

        StringBuilder builder = new StringBuilder(), results = new StringBuilder();

        String format = pw.equals(PaperWidth.Narrow) ?
                "  %-6s%12s%12s\n" : "  %-10s%12s%12s%12s\n";

        // Narrow gets a plain three-label header and Wide a bold four-label header, matching the
        // columns of buildTaxLine.
        switch (pw) {
            case Narrow:
                builder.append(String.format(format,
                        APP.Resource.getString(R.string.tax_uppercase),
                        APP.Resource.getString(R.string.net_uppercase),
                        APP.Resource.getString(R.string.tax2_uppercase)));
                break;
            case Wide:
                builder.append(wrapBold(String.format(format,
                APP.Resource.getString(R.string.tax_uppercase),
                APP.Resource.getString(R.string.net_uppercase),
                APP.Resource.getString(R.string.tax2_uppercase),
                APP.Resource.getString(R.string.gross_uppercase))));
                break;
        }

        for (TaxSale ts : list) {
            // Null entries are skipped before formatting. buildTaxLine would otherwise return
            // EMPTY for them.
            if (ts == null) continue;
            String line = buildTaxLine(ts);
            if (line == null) continue;
            results.append(line);
        }

        return builder.append(separatorLine())
                .append(results)
                .append(NEWLINE)
                .toString();
    }

    /**
     * Narrow: the label left in 20 and the value right-aligned in 10 with two decimals, so 1234.5
     * fills the value column as "   1234.50". Other widths use 34 and 12. With no Locale argument,
     * String.format uses the device default, so the decimal mark follows the device; that is why
     * the lint warning is suppressed.
     */
    @SuppressLint("DefaultLocale")
    private String formatAmountLine(String text, double value) {
        PaperWidth pw = getPaperWidth();
        return pw == PaperWidth.Narrow ?
                String.format("  %-20s%10.2f\n", text, value) :
                String.format("  %-34s%12.2f\n", text, value);
    }

    /**
     * Narrow prints only the label and total. Other widths print the label, then the table,
     * package and hot-sales amounts left-aligned in 9 each, then the total right-aligned in 9,
     * matching getPaymentFormat.
     */
    @SuppressLint("DefaultLocale")
    private String formatPaymentLine(String text, double tableAmount, double packageAmount, double hotSalesAmount, double totalAmount) {
        PaperWidth pw = getPaperWidth();
        return pw == PaperWidth.Narrow ?
                String.format("  %-20s%10.2f\n", text, totalAmount) :
                String.format("  %-10s%-9.2f%-9.2f%-9.2f%9.2f\n", text, tableAmount,
                        packageAmount, hotSalesAmount, totalAmount);
    }

    /**
     * Exposes the base class's printer id as the position.
     */
    @Override
    public Long getPosition() {
        return getPrinterId();
    }

    /**
     * This report has no payload, URL, length, label or timestamp, so those overrides return null.
     */
    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    /**
     * Assembles the full report text in the order title, header, content, footer. Each part
     * catches its own exceptions and returns EMPTY, so a failure drops only that part. Null is
     * returned only when all four parts come back empty.
     */
    @Override
    public String getTitle() {
        StringBuilder builder = new StringBuilder();
        String title = buildPageTitle();
        String header = buildPageHeader();
        String content = buildPageContent();
        String footer = buildPageFooter();

        builder.append(title);
        builder.append(header);
        builder.append(content);
        builder.append(footer);

        if (builder.length() == 0) {
            APPLog.W(TAG, "GetPage() | Page is null!");
            return null;
        }

        return builder.toString();
    }

    /**
     * Builds the content sections in the order sales, departments, payments, personnel, cancels,
     * tax, all inside one try. An exception in any one of them therefore drops the whole content
     * block, not just that section.
     */
    private String buildPageContent() {
        APPLog.I(TAG, "createPageContent()");
        StringBuilder builder = new StringBuilder();

        try {
            String summary = buildSalesSummary();
            String department = buildDepartmentSection();
            String payment = buildPaymentSection();
            String personnel = buildPersonnelSection();
            String cancels = buildCancelsSection();
            String tax = buildTaxSection();
            return builder.append(summary)
                    .append(department)
                    .append(payment)
                    .append(personnel)
                    .append(cancels)
                    .append(tax)
                    .toString();
        } catch (Exception e) {
            APPLog.W(TAG, "CreatePageContent() is failed! E: " + e.getMessage());
            return EMPTY;
        }
    }

    /**
     * The footer is getHeight() indent lines, which is currently 5.
     */
    private String buildPageFooter() {
        // If indentLines throws, a warning is logged and the footer is left out.
        StringBuilder builder = new StringBuilder();
        try {
            return builder.append(indentLines(getHeight())).toString();
        } catch (Exception e) {
            APPLog.W(TAG, "CreatePageFooter() is failed! E: " + e.getMessage());
            return EMPTY;
        }
    }

    /**
     * The report number, report time, start and end lines print in that order. When there is no
     * report time, the capture time from dateTimeLine and the staff line are added instead. A
     * separator always closes the block.
     */
    private String buildPageHeader() {
        StringBuilder builder = new StringBuilder();
        try {
            String reportNo = buildReportNoSection();
            String reportTime = buildReportTimeLine();
            String openingTime = buildStartTimeLine();
            String closingTime = buildEndTimeLine();
            String staff = buildStaffLine();
            String captureTime = dateTimeLine();

            builder.append(reportNo);
            builder.append(reportTime);
            builder.append(openingTime);
            builder.append(closingTime);
            // buildReportTimeLine returns EMPTY rather than null when there is no report time, and
            // this check relies on that.
            if (reportTime.isEmpty()) {
                builder.append(captureTime);
                builder.append(staff);
            }
            return builder.append(separatorLine()).toString();
        } catch (Exception e) {
            APPLog.W(TAG, "createPageHeader() is failed! E: " + e.getMessage());
            return EMPTY;
        }
    }

    /**
     * A blank line, then the optional customer title, then the X or Z report title. A failure in
     * either builder leaves out the whole title block.
     */
    private String buildPageTitle() {
        StringBuilder builder = new StringBuilder();
        try {
            String title = buildTitleSection();
            String reportType = buildReportTypeTitle();
            return builder.append(blankLine())
                    .append(title)
                    .append(reportType)
                    .toString();
        } catch (Exception e) {
            APPLog.W(TAG, "CreatePageTitle() is failed! E: " + e.getMessage());
            return EMPTY;
        }
    }

    /**
     * Maps the reason code to text and negates the count and price so cancellations read as
     * negative; for example, 3 items at 45.0 become -3 and -45.0 before getMoneyText formats them.
     * Narrow paper shortens reasons over 16 characters to fit its 16-wide column; other widths use
     * a 30-wide column.
     */
    private String formatCancelledLine(CancelledSale cs) {
        if (cs == null || cs.getReason() == null) return EMPTY;
        String reason = CancelReason.getCancelReason(cs.getReason());
        String count = CommonMethods.getMoneyText(cs.getCancelledCount() * -1);
        String price = CommonMethods.getMoneyText(cs.getCancelledPrice() * -1.0);

        String format = getPaperWidth().equals(PaperWidth.Narrow) ?
                "  %-16s %4s %8s\n" : "  %-30s %6s %8s\n";

        if (getPaperWidth().equals(PaperWidth.Narrow) && reason.length() > 16) {
            reason = CommonMethods.getCompressName(16, reason);
        }

        return String.format(format, reason, count, price);
    }

    @Override
    public ReceiptType getRenderer() {
        return ReceiptType.DayEndReport;
    }

    /**
     * The case style from the print settings, exposed as the source.
     */
    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public Long getLength() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    /**
     * This report never reports itself as ended or active.
     */
    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * The width slot carries the page count. release increments that count, so each release raises
     * what getWidth returns by one.
     */
    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public void release() {
        incrementPageCount();
    }

    /**
     * A fixed value. Changing it changes the length of the feed at the end of the page, because
     * buildPageFooter passes it to indentLines.
     */
    @Override
    public int getHeight() {
        return 5;
    }

    /**
     * The cut-off setting, exposed as the paused flag.
     */
    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    /**
     * The logo type from the print settings, exposed as the state.
     */
    @Override
    public ResolutionType getState() {
        return getLogoType();
    }

    /**
     * Whether the logo is enabled, exposed as the buffering flag.
     */
    @Override
    public boolean isBuffering() {
        return isLogoEnabled();
    }

    /**
     * Returns null for any duration; this report formats no times through this method.
     */
    @Override
    public String formatTime(Long duration) {
        return null;
    }

    /**
     * The compact setting, exposed as the ready flag.
     */
    @Override
    public boolean isReady() {
        return isCompact();
    }

    /**
     * The beep-on-order setting, exposed as the muted flag.
     */
    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    /**
     * The beep-on-payment setting, exposed as the playing flag.
     */
    @Override
    public boolean isPlaying() {
        return isBeepPaymentEnabled();
    }
}
