/*
 * Builds the printable day-summary report text from one DaySummary, laid out for narrow or wide
 * paper. getTitle joins four sections in a fixed order: title, header, content, footer. Each
 * section comes from a create* method that catches its own exception, logs a warning and returns
 * EMPTY, so one failure blanks only that section. The content section chains four builders that
 * read the shared summary field and format their rows through formatSummaryLine, formatItemLine or
 * formatPaymentLine, whose column widths follow getPaperWidth. The remaining overrides answer the
 * page interface from PrintPageBase settings.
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

import config.CustomerConfig;

import enums.ResolutionType;

import java.util.ArrayList;

import model.CustomerStaff;
import model.DaySummary;
import model.PrintSetting;
import model.SalesItem;

import utility.AppUtils;
import utility.CommonMethods;

public class DaySummaryReport extends PrintPageBase {

    /**
     * Set once by the constructor and may be null. Every content builder returns EMPTY when it is
     * null, but the title and header sections are still printed.
     */
    private DaySummary summary;

    /**
     * Registers ReceiptType.DaySummaryReport as the data source before storing the summary.
     * getRenderer reports the same type.
     */
    public DaySummaryReport(DaySummary summary) {
        setDataSource(ReceiptType.DaySummaryReport);
        setSummary(summary);
    }

    // ─── Helper Methods ────────────────────────────────────────────

    private String buildSessionSummary() {

        // Four label/value rows. Each nullable value in the summary falls back to zero, so a
        // missing count or total prints as 0 instead of failing on unboxing.
        if (summary == null)
            return EMPTY;

        // The two counts are ints, but formatSummaryLine takes a double. They are widened and pass
        // through AppUtils.formatPrice just like the money rows.
        int sessionCount =
                summary.getSessionCount() == null
                        ? 0
                        : summary.getSessionCount();

        int guestCount =
                summary.getGuestCount() == null
                        ? 0
                        : summary.getGuestCount();

        double avgSessionPrice =
                summary.getAverageSessionPrice() == null
                        ? 0.0
                        : summary.getAverageSessionPrice();

        double registerTotal =
                summary.getRegisterTotalPrice() == null
                        ? 0.0
                        : summary.getRegisterTotalPrice();

        String lines = "";

        lines += formatSummaryLine(
                APP.Resource.getString(R.string.addition_long_capitalize),
                sessionCount
        );

        lines += formatSummaryLine(
                APP.Resource.getString(R.string.house_charge_capitalize),
                guestCount
        );

        lines += formatSummaryLine(
                APP.Resource.getString(R.string.cash_result_capitalize),
                registerTotal
        );

        lines += formatSummaryLine(
                APP.Resource.getString(R.string.top_sales_averrage_earning_for_print),
                avgSessionPrice
        );

        // One trailing line break separates this block from the sales section that
        // createPageContent appends next.
        return lines + newLines(1);
    }

    /**
     * Returns null for a null name. buildSalesItemsSection skips nameless items before calling, so
     * that path never reaches this return.
     */
    private String formatItemLine(String name, double qty) {
        if (name == null)
            return null;

        final PaperWidth width = getPaperWidth();

        final String qtyText = AppUtils.formatPrice(qty);

        // Narrow rows are 2 + 20 + 10 = 32 characters before the newline, and wide rows are 2 + 34
        // + 12 = 48. Any width other than Narrow takes the wide layout. %-20s pads but never cuts,
        // so a longer name pushes the quantity to the right.
        final String FORMAT =
                width.equals(PaperWidth.Narrow)
                        ? "  %-20s%10s\n"
                        : "  %-34s%12s\n";

        // Only on narrow paper is a name longer than 20 passed through
        // CommonMethods.getCompressName(20, name). On wide paper a name longer than 34 is printed
        // whole and lengthens its row.
        if (width.equals(PaperWidth.Narrow)
                && name.length() > 20) {

            name = CommonMethods
                    .getCompressName(20, name);
        }

        return String.format(
                FORMAT,
                name,
                qtyText
        );
    }

    /**
     * Prints nothing, not even the column header, when the summary is null or its item list is
     * null or empty.
     */
    private String buildSalesItemsSection() {
        if (summary == null)
            return EMPTY;

        ArrayList<SalesItem> salesItems = summary.getSalesItems();

        if (salesItems == null
                || salesItems.size() == 0)
            return EMPTY;

        // The header row uses rowFormat, while item rows use formatItemLine's fixed formats, so
        // the two must stay matched for the columns to line up.
        String format =
                rowFormat(getPaperWidth());

        StringBuilder itemsContent =
                new StringBuilder()
                        .append(String.format(
                                format,
                                APP.Resource.getString(R.string.product_name_uppercase),
                                APP.Resource.getString(R.string.piece_uppercase)
                        ))
                        .append(separatorLine());

        for (SalesItem item : salesItems) {
            String name = item.getName();
            // Items without a name are dropped rather than printed as a blank row.
            if (name == null)
                continue;
            double quantity = item.getQuantity();

            itemsContent.append(formatItemLine(
                            name,
                            quantity
                    ));
        }

        return itemsContent
                .append(NEWLINE)
                .toString();
    }

    /**
     * Shared by the session summary and the sales section. The amount goes through
     * AppUtils.formatPrice and is right-aligned in the 10- or 12-character column. A null label
     * returns null, which the callers append directly.
     */
    private String formatSummaryLine(String label, double amount) {

        if (label == null)
            return null;

        PaperWidth width = getPaperWidth();

        String FORMAT =
                width.equals(PaperWidth.Narrow)
                        ? "  %-20s%10s\n"
                        : "  %-34s%12s\n";

        String amountText = AppUtils.formatPrice(amount);

        return String.format(FORMAT, label, amountText);
    }

    /**
     * Lists only the payment types whose amount is above zero, in a fixed order from cash to
     * coupon. It then always prints the total between two separator lines, even when no type row
     * appears.
     */
    private String buildPaymentSection() {
        APPLog.I(logTag, "getPaymentLines()");

        if (summary == null)
            return EMPTY;

        PaperWidth width = getPaperWidth();

        String format = rowFormat(width);

        StringBuilder lines = new StringBuilder();

        // ── Başlık ───────────────────────────────────────────────────────────
        lines.append(String.format(
                format,
                APP.Resource.getString(R.string.payment_type_capitalize),
                APP.Resource.getString(R.string.amount)
        ));

        lines.append(separatorLine());

        // ── Cash ─────────────────────────────────────────────────────────────
        if (summary.getCashPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.cash_uppercase),
                            summary.getCashPrice()
                    ));

        // ── Card ─────────────────────────────────────────────────────────────
        if (summary.getCreditPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.card_uppercase),
                            summary.getCreditPrice()
                    ));

        // ── Ticket ───────────────────────────────────────────────────────────
        if (summary.getTicketCardPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.ticket_uppercase),
                            summary.getTicketCardPrice()
                    ));

        // ── Sodexo ───────────────────────────────────────────────────────────
        if (summary.getSodexoCardPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.sodexo_uppercase),
                            summary.getSodexoCardPrice()
                    ));

        // ── Multinet ─────────────────────────────────────────────────────────
        if (summary.getMultinetCardPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.multinet_uppercase),
                            summary.getMultinetCardPrice()
                    ));

        // ── Setcard ──────────────────────────────────────────────────────────
        if (summary.getSetCardPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.setcard_uppercase),
                            summary.getSetCardPrice()
                    ));

        // ── Metropol ─────────────────────────────────────────────────────────
        if (summary.getMetropolCardPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.metropol_uppercase),
                            summary.getMetropolCardPrice()
                    ));

        // ── Paye ─────────────────────────────────────────────────────────────
        if (summary.getPayeCardPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.paye_uppercase),
                            summary.getPayeCardPrice()
                    ));

        // ── Account ──────────────────────────────────────────────────────────
        if (summary.getAccountPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.void_transfering_printer_uppercase),
                            summary.getAccountPrice()
                    ));

        // ── Personnel ────────────────────────────────────────────────────────
        if (summary.getPersonalPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.personnel_uppercase),
                            summary.getPersonalPrice()
                    ));

        // ── Online ───────────────────────────────────────────────────────────
        if (summary.getOnlinePrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.online_uppercase),
                            summary.getOnlinePrice()
                    ));

        // ── Coupon ───────────────────────────────────────────────────────────
        if (summary.getCouponPrice() > 0)
            lines.append(formatPaymentLine(
                            width,
                            APP.Resource.getString(R.string.coupon_uppercase),
                            summary.getCouponPrice()
                    ));

        // ── Total ─────────────────────────────────────────────────────────────
        lines.append(separatorLine())
                .append(formatPaymentLine(
                        width,
                        APP.Resource.getString(R.string.total_uppercase),
                        summary.getTotalPrice()
                )).append(separatorLine());

        // The total row above is read from summary.getTotalPrice(); it is not summed from the type
        // rows printed in this method.
        return lines
                .append(NEWLINE)
                .toString();
    }

    /**
     * On wide paper the title is centered with centerWide, wrapped bold and then passed to
     * wrapDetail. On narrow paper it only gets centerText. Two line breaks follow in both cases.
     */
    private String buildReportTitle() {

        String title =
                APP.Resource.getString(
                        R.string.day_summary_report_uppercase
                );

        String displayTitle =
                isWide()
                        ? wrapDetail(
                        wrapBold(
                                centerWide(title)
                        )
                )
                        : centerText(title);

        return displayTitle + newLines(2);
    }

    /**
     * Prints sales amount, service charge, discount and void, then a total below a separator. It
     * returns EMPTY without a summary.
     */
    private String buildSalesSection() {

        if (summary == null)
            return EMPTY;

        PaperWidth width = getPaperWidth();

        double salesAmount =
                summary.getSessionOrderPrice() == null
                        ? 0
                        : summary.getSessionOrderPrice();

        double serviceCharge =
                summary.getSessionServicePrice() == null
                        ? 0
                        : summary.getSessionServicePrice();

        double voidPrice =
                summary.getVoidPrice() == null
                        ? 0
                        : summary.getVoidPrice();

        double totalPrice =
                summary.getSessionTotalPrice() == null
                        ? 0
                        : summary.getSessionTotalPrice();

        double totalDiscount =
                summary.getSessionTotalDiscount() == null
                        ? 0
                        : summary.getSessionTotalDiscount();

        // The printed total is the session total minus the void amount. For a session total of 500
        // and a void of 40, the total row shows 460. The discount is only displayed and is not
        // subtracted here.
        totalPrice = totalPrice - voidPrice;

        // The heading is padded to 30 or 46 characters, which is the width of a summary row minus
        // its two-space indent.
        String format =
                width == PaperWidth.Narrow
                        ? "  %-30s\n"
                        : "  %-46s\n";

        String salesInfoTitle = String.format(
                format,
                APP.Resource.getString(R.string.sales_info_uppercase)
        );

        // Discount and void are passed negated, so a discount of 25 is formatted from -25 and
        // reads as a deduction. The heading is bold only on wide paper.
        return new StringBuilder()
                .append(isWide()
                        ? wrapBold(salesInfoTitle)
                        : salesInfoTitle)
                .append(separatorLine())
                .append(formatSummaryLine(
                        APP.Resource.getString(R.string.sales_amount_capitalize),
                        salesAmount
                ))
                .append(formatSummaryLine(
                        APP.Resource.getString(R.string.service_charge_capitalize),
                        serviceCharge
                ))
                .append(formatSummaryLine(
                        APP.Resource.getString(R.string.discount_capitalize),
                        totalDiscount * -1
                ))
                .append(formatSummaryLine(
                        APP.Resource.getString(R.string.voiid_uppercase),
                        voidPrice * -1
                ))
                .append(separatorLine())
                .append(formatSummaryLine(
                        APP.Resource.getString(R.string.total_capitalize),
                        totalPrice
                ))
                .append(newLines(1))
                .toString();
    }

    /**
     * Returns EMPTY when staff display is off in the print setting or no current staff is set.
     * When isNarrowForced is true it hands over to buildStaffInfo, which repeats those checks and
     * builds the same "label: name surname" line through formatLine.
     */
    private String buildStaffHeader() {
        PrintSetting setting = getPrintSetting();
        if (!setting.showStaff())
            return EMPTY;

        final CustomerStaff staff =
                CustomerConfig.GetCurrentStaff();

        if (staff == null)
            return EMPTY;

        if (isNarrowForced())
            return buildStaffInfo();

        String fullName =
                staff.getName() +
                        " " +
                        staff.getSurname();

        String text =
                APP.Resource.getString(R.string.personnel_sentense)
                        + ": "
                        + fullName;

        String line = formatLine(text);

        return line;
    }

    /**
     * Builds the staff line by itself. It is reached from buildStaffHeader in the narrow-forced
     * case.
     */
    private String buildStaffInfo() {
        if (!getPrintSetting().showStaff())
            return EMPTY;

        final CustomerStaff staff =
                CustomerConfig.GetCurrentStaff();

        if (staff == null)
            return EMPTY;

        String fullName =
                staff.getName() +
                        " " +
                        staff.getSurname();

        String text =
                APP.Resource.getString(R.string.personnel_sentense)
                        + ": "
                        + fullName;

        String line = formatLine(text);

        return line;
    }

    /**
     * String.format without a Locale uses the device default, so the decimal separator follows the
     * device locale; the suppressed DefaultLocale lint warning concerns this. Unlike
     * formatSummaryLine, the amount is printed here with two fixed decimals, so 1234.5 becomes "
     * 1234.50" in the 10-character narrow column.
     */
    @SuppressLint({"DefaultLocale"})
    private String formatPaymentLine(final PaperWidth width, final String label,
                                     final double amount) {

        if (width == PaperWidth.Narrow) {
            return String.format(
                    "  %-20s%10.2f\n",
                    label,
                    amount
            );
        } else {
            return String.format(
                    "  %-34s%12.2f\n",
                    label,
                    amount
            );
        }
    }

    // ─── Setter Methods ────────────────────────────────────────────

    private void setSummary(DaySummary Summary) {
        // Stores the reference as given. A null value makes each content builder return EMPTY.
        summary = Summary;
    }

    // ─── Create PageContent Section ────────────────────────────────

    private String createPageContent() {

        APPLog.I(
                logTag,
                "createPageContent()"
        );

        StringBuilder pageContent =
                new StringBuilder();

        // All four blocks are built before anything is appended, so an exception in any of them
        // drops the whole content section instead of leaving part of it. The printed order is
        // session summary, sales section, item list, payments.
        try {

            String salesInfoContent =
                    buildSessionSummary();

            String staffListContent =
                    buildSalesSection();

            String saleListContent =
                    buildSalesItemsSection();

            String paymentContent =
                    buildPaymentSection();

            return pageContent
                    .append(salesInfoContent)
                    .append(staffListContent)
                    .append(saleListContent)
                    .append(paymentContent)
                    .toString();

        } catch (Exception e) {

            APPLog.W(
                    logTag,
                    "CreatePageContent() is failed! E: "
                            + e.getMessage()
            );

            return EMPTY;

        }
    }

    // ─── Create PageFooter Section ─────────────────────────────────

    private String createPageFooter() {

        APPLog.I(
                logTag,
                "CreatePageFooter()"
        );

        StringBuilder pageFooter =
                new StringBuilder();

        try {

            // The footer is indentLines called with getHeight(), which is fixed at 5 for this
            // report.
            String result =
                    indentLines(
                            getHeight()
                    );

            return pageFooter
                    .append(result)
                    .toString();

        } catch (Exception e) {

            APPLog.W(
                    logTag,
                    "CreatePageFooter() is failed! E: "
                            + e.getMessage()
            );

            return EMPTY;

        }
    }

    // ─── Create PageHeader Section ─────────────────────────────────

    private String createPageHeader() {

        APPLog.I(
                logTag,
                "createPageHeader()"
        );

        StringBuilder pageHeader =
                new StringBuilder();

        // The header is the staff line when enabled, then the date-time line and a separator. An
        // exception returns EMPTY without any partial header. A successful header is logged in
        // full.
        try {

            String staffHeaderContent =
                    buildStaffHeader();

            String dateTimeContent =
                    dateTimeLine();

            pageHeader
                    .append(staffHeaderContent)
                    .append(dateTimeContent)
                    .append(separatorLine());

        } catch (Exception e) {

            APPLog.W(
                    logTag,
                    "createPageHeader() is failed! E: "
                            + e.getMessage()
            );

            return EMPTY;

        }

        APPLog.I(logTag, "createPageHeader() | PageHeader: "
                + pageHeader.toString());

        return pageHeader.toString();
    }

    // ─── Create PageTitle Section ──────────────────────────────────

    private String createPageTitle() {

        APPLog.I(
                logTag,
                "createPageTitle()"
        );

        StringBuilder pageTitle =
                new StringBuilder();

        try {

            String pageTitleContent =
                    buildCustomerTitle();

            String heroTitleContent =
                    buildReportTitle();

            // A blank line leads, then the customer name when titles are enabled, then the report
            // title.
            pageTitle
                    .append(blankLine())
                    .append(pageTitleContent)
                    .append(heroTitleContent);

        } catch (Exception e) {

            APPLog.W(
                    logTag,
                    "CreatePageTitle() is failed! E: "
                            + e.getMessage()
            );

            return EMPTY;

        }

        APPLog.I(
                logTag,
                "CreatePageTitle() | PageTitle: "
                        + pageTitle.toString()
        );

        return pageTitle.toString();
    }

    /**
     * A null print setting or a disabled title returns EMPTY. Otherwise the customer name is
     * wrapped bold before it is centered, and a blank line follows it.
     */
    private String buildCustomerTitle() {
        PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.isTitleEnable())
            return EMPTY;

        String customerName =
                CustomerConfig.GetCustomerName();

        customerName =
                wrapBold(customerName);

        customerName =
                centerText(customerName);

        String emptyLine =
                blankLine();

        return customerName + emptyLine;
    }

    // ─── GetPage() ─────────────────────────────────────────────────

    @Override
    public String getTitle() {

        APPLog.I(
                logTag,
                "GetPage()"
        );

        // The summary is logged only when it is present, so a null summary still produces a page
        // with title, header and footer.
        if (summary != null) {
            APPLog.I(
                    logTag,
                    summary.toString()
            );
        }

        StringBuilder page =
                new StringBuilder();

        String pageTitle =
                createPageTitle();

        String pageHeader =
                createPageHeader();

        String pageContent =
                createPageContent();

        String pageFooter =
                createPageFooter();

        page
                .append(pageTitle)
                .append(pageHeader)
                .append(pageContent)
                .append(pageFooter);

        // Each section already turns its own failure into EMPTY, so null is returned only when all
        // four sections come back empty.
        if (page.length() == 0) {

            APPLog.W(
                    logTag,
                    "GetPage() | Page is null!"
            );

            return null;
        }

        return page.toString();
    }

    /**
     * From here on, each override answers the page interface with a PrintPageBase setting (printer
     * id, logo type, beep, cut-off, case style, compact and logo flags) or with a fixed value.
     */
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
    public void release() {
        // Increments the page count that getWidth returns, so getWidth reads one higher after each
        // release.
        incrementPageCount();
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
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public int getHeight() {
        // Fixed at 5. createPageFooter passes this value to indentLines.
        return 5;
    }

    @Override
    public ReceiptType getRenderer() {
        // Matches the data source set in the constructor.
        return ReceiptType.DaySummaryReport;
    }

    @Override
    public boolean isActive() {
        // The members from here to the end return fixed false or null values.
        return false;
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
    public boolean isReady() {
        return isCompact();
    }

    @Override
    public boolean isBuffering() {
        return isLogoEnabled();
    }

    @Override
    public String formatTime(Long paymentId) {
        return null;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
