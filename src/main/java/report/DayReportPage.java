/*
 * Builds the text of a day summary report for a receipt printer as one string of fixed-width
 * lines, taken from a DaySummary plus register, configuration and database values. getTitle joins
 * four parts in order: title, header, content and footer. Each part catches its own exceptions,
 * logs them and gives an empty string, so a failing part drops out and the rest of the page still
 * prints. Column layouts depend on whether the paper width is Narrow: narrow rows are 32
 * characters (2 indent + 20 caption + 10 value) and the others are 48 (2 + 34 + 12). The remaining
 * overrides map the inherited page interface onto print settings and a page counter kept by
 * PrintPageBase.
 */
package report;

import app.APP;
import app.APPLog;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DatabaseConfig;

import enums.CancelReason;
import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import model.CancelledSale;
import model.CustomerStaff;
import model.DaySummary;
import model.Department;
import model.PersonelSale;
import model.PrintSetting;
import model.Register;
import model.RegisterExpense;
import model.RegisterTransaction;
import model.SalesItem;
import model.TaxSale;

import utility.AppUtils;
import utility.CommonMethods;

/**
 * Print page for ReceiptType.DayReport; all rendering state besides the base-class settings is the
 * single summary field.
 */
public class DayReportPage extends PrintPageBase {
    /**
     * May be null; every section builder that reads it checks for null first and returns EMPTY, so
     * a null summary still yields the title, header and footer.
     */
    private DaySummary summary;
    // one blank line closes each section
    private static final String SECTION_END = NEWLINE;
    /**
     * Sets the receipt data source before storing the summary; no rendering happens here, only
     * when getTitle is called.
     */
    public DayReportPage(DaySummary summary) {
        super();
        setDataSource(ReceiptType.DayReport);
        setSummary(summary);
    }

    private void setSummary(DaySummary summary) {
        this.summary = summary;
    }

    /**
     * Returns the complete page text, or null rather than an empty string when all four parts come
     * back empty, so callers must handle null.
     */
    @Override
    public String getTitle(){
        String pageTitle = "";
        String titleLine = "";
        String headerLine = "";
        String pageContent = "";
        String pageFooter = "";
        StringBuilder pageItem = new StringBuilder();

        titleLine = getPageTitle();
        headerLine = getHeaderLines();
        pageContent = getPageContent();
        pageFooter = getPageFooter();
        pageItem.append(titleLine);
        pageItem.append(headerLine);
        pageItem.append(pageContent);
        pageItem.append(pageFooter);
        // Reached only when title, header, content and footer each produced nothing, for example
        // after each part failed and returned EMPTY.
        if (pageItem.length() == 0) {
            APPLog.E(logTag, "GetPage() | Page is null!");
            return null;
        }
        pageTitle = pageItem.toString();

        return pageTitle;
    }

    /**
     * A leading blank line, then the optional customer name block, then the report title; if
     * either builder throws, the whole title is dropped rather than printed in part.
     */
    private String getPageTitle() {
        StringBuilder title = new StringBuilder();

        try {
            String customerLine = getTitleLines();
            String reportTitle = getReportTitle();
            title.append(blankLine());
            title.append(customerLine);
            title.append(reportTitle);
        } catch (Exception ex) {
            APPLog.E(logTag, "CreatePageTitle() is failed! E: " + ex.getMessage());
            return EMPTY;
        }
        return title.toString();
    }

    private String getTitleLines(){
        String titleLine = "";

        // The customer name is printed only when the title is enabled in the print settings
        PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.isTitleEnable()) {
            return EMPTY;
        }

        // The name is wrapped bold first and centered after that, then followed by a blank line to
        // separate it from the report title.
        String customerName = CustomerConfig.GetCustomerName();
        customerName = wrapBold(customerName);
        customerName = centerText(customerName);
        titleLine = customerName;
        titleLine = titleLine + blankLine();
        return titleLine;
    }

    /**
     * Wide paper gets the title centered across the wide width, bolded and wrapped with
     * wrapDetail; any other width gets only centerText. Two line breaks follow in both cases.
     */
    private String getReportTitle() {
        String line = APP.Resource.getString(R.string.day_summary_report_uppercase);
        line = isWide() ? wrapDetail(wrapBold(centerWide(line))) : centerText(line);

        return (line + newLines(2));
    }
    /**
     * Staff line (optional), date-time line and a separator, in that order; an exception in any of
     * them discards the whole header.
     */
    private String getHeaderLines() {
        String headerLine = "";
        StringBuilder header = new StringBuilder();

        try {
            headerLine = getStaffLines();
            header.append(headerLine);
            headerLine = dateTimeLine();
            header.append(headerLine);
            headerLine = separatorLine();
            header.append(headerLine);
        } catch (Exception ex) {
            APPLog.E(logTag, "createPageHeader() is failed! E: " + ex.getMessage());
            return EMPTY;
        }
        return header.toString();
    }

    /**
     * Gives nothing when staff display is turned off in the print settings or when no current
     * staff is set. Otherwise name and surname are joined with one space after the localized
     * caption and a colon.
     */
    private String getStaffLines() {
        String hotStaffLine = "";
        if (getPrintSetting().showStaff() == false) {
            return EMPTY;
        }

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return EMPTY;
        }

        String staffName = staff.getName() + " " + staff.getSurname();
        String hotStaff = APP.Resource.getString(R.string.personnel_sentense) + ": " +
                                                                          staffName;
        hotStaffLine = formatLine(hotStaff);

        return hotStaffLine;
    }

    /**
     * Builds every section first and appends them after, so an exception in any section leaves
     * content empty instead of partly filled. The print order is session, register transactions,
     * expenses, sales, departments, sales items, payments, personnel, cancels and taxes.
     */
    private String getPageContent() {
        String salesLine="";
        String expenseLine="";
        String transactionLine="";
        String paymentLine="";
        String sessionLine="";
        String salesItemLine="";
        String departmentLine="";
        String personelSalesLine="";
        String cancelledLine="";
        String taxLine = "";

        StringBuilder content = new StringBuilder();

        try {
            sessionLine=getSessionLines();
            transactionLine=getTransactionLines();
            expenseLine=getExpenseLines();
            salesLine=getSalesLines();
            departmentLine=getDepartmentLines();
            salesItemLine =getSalesItemLines();
            paymentLine = getPaymentLines();
            personelSalesLine=getPersonelSalesLines();
            cancelledLine=getCancelledLines();
            taxLine = getTaxLines();

            content.append(sessionLine);
            content.append(transactionLine);
            content.append(expenseLine);
            content.append(salesLine);
            content.append(departmentLine);
            content.append(salesItemLine);
            content.append(paymentLine);
            content.append(personelSalesLine);
            content.append(cancelledLine);
            content.append(taxLine);
        } catch (Exception ex) {
            APPLog.E(logTag, "CreatePageContent() is failed! E: " + ex.getMessage());
            return EMPTY;
        }

        return content.toString();
    }

    /**
     * Each nullable summary figure defaults to 0. The int counts widen to double because
     * formatSummaryLine only takes a double.
     */
    private String getSessionLines() {
        if (summary == null) {
            return EMPTY;
        }

        String sessionLine = "";
        int ticketCount = summary.getSessionCount()==null?0: summary.getSessionCount();
        int guestCount = summary.getGuestCount()==null?0: summary.getGuestCount();
        double ticketPrice = summary.getAverageSessionPrice()==null?0: summary.getAverageSessionPrice();
        double cashResult = summary.getRegisterTotalPrice()==null?0:summary.getRegisterTotalPrice();

        // Four summary rows: sessions, guests, register total and average session price, then one
        // line break to end the block.
        sessionLine = sessionLine + formatSummaryLine(APP.Resource.getString(R.string.addition_long_capitalize), ticketCount);
        sessionLine = sessionLine + formatSummaryLine(APP.Resource.getString(R.string.house_charge_capitalize), guestCount);
        sessionLine = sessionLine + formatSummaryLine(APP.Resource.getString(R.string.cash_result_capitalize), cashResult);
        sessionLine = sessionLine + formatSummaryLine(APP.Resource.getString(R.string.top_sales_averrage_earning_for_print), ticketPrice);
        sessionLine = sessionLine + newLines(1);

        return sessionLine;
    }

    /**
     * Returns null for a null caption. Narrow: "  %-20s%10s" gives a 2-space indent, the caption
     * left-aligned in 20 and the formatted price right-aligned in 10; wide uses 34 and 12.
     * Example: caption "Cash" with price text "12.50" on narrow becomes two spaces, "Cash", 16 pad
     * spaces, then 5 spaces and "12.50".
     */
    private String formatSummaryLine(String caption, double priceValue) {
        if (caption == null){
            return null;
        }
        PaperWidth pw = getPaperWidth();
        String priceText = AppUtils.formatPrice(priceValue);
        String captionText = caption;
        // Only narrow captions are shortened. On wide paper %-34s pads but never truncates, so a
        // caption longer than 34 pushes the value to the right.
        if (pw.equals( PaperWidth.Narrow ) && captionText.length() > 20) {
            captionText = CommonMethods.getCompressName(20, caption);
        }

        String summaryLine = String.format(pw.equals( PaperWidth.Narrow )?"  %-20s%10s\n":"  %-34s%12s\n",captionText,  priceText);

        return summaryLine;
    }

    /**
     * Needs both a register and its transactions; without either the section is omitted. The
     * heading is padded to the row width (30 or 46 after the indent) and bolded on wide paper.
     */
    private String getTransactionLines() {
       APPLog.I(logTag, "getTransactionLines()");
       Register register = summary == null ? null : summary.getRegister();
       if (register == null) {
           return EMPTY;
       }

       RegisterTransaction trans = register.getTransactions();
       if (trans == null) {
           APPLog.W(logTag, "getPaymentLines() | Register transactions is null!");
           return EMPTY;
       }

       PaperWidth pw = getPaperWidth();
       StringBuilder line = new StringBuilder();
       String head = null;

       head = String.format(pw.equals( PaperWidth.Narrow ) ? "  %-30s\n" : "  %-46s\n",APP.Resource.getString(R.string.register_transactions_uppercase));
       head = isWide()?wrapBold((head)):head;
       line.append(head);
       line.append(separatorLine());

       double income =  trans.getIncomes();
       double expense = trans.getExpenses();
       double posSale = trans.getPosSales();
       double debit = trans.getRevenues();
       double credit = trans.getPayments();
       // Incomes, POS sales and revenues add; expenses and payments subtract. Example: income 100,
       // POS 50, debit 20, expense 30, credit 10 gives 100 + 50 + 20 - 40 = 130.
       double total = income + posSale + debit - (expense + credit);

       line.append(formatAmountLine(APP.Resource.getString(R.string.transaction_income_uppercase), income));
       line.append(formatAmountLine(APP.Resource.getString(R.string.transaction_expense_uppercase), expense));
       line.append(formatAmountLine(APP.Resource.getString(R.string.transaction_pos_uppercase), posSale));
       line.append(formatAmountLine(APP.Resource.getString(R.string.transaction_debit_uppercase), debit));
       line.append(formatAmountLine(APP.Resource.getString(R.string.transaction_credit_uppercase), credit));
       line.append(separatorLine());
       line.append(formatAmountLine(APP.Resource.getString(R.string.total_uppercase), total));
       line.append(newLines(1));

       return line.toString();
   }

    /**
     * The whole section is skipped when the transactions' expense total is 0, or when transactions
     * are missing, because that total then defaults to 0. A missing expense breakdown also skips
     * it.
     */
    private String getExpenseLines() {
        APPLog.I(logTag, "getExpenseLines()");
        Register register = summary == null ? null : summary.getRegister();
        if (register == null) {
            return EMPTY;
        }
        double totalExpense = register.getTransactions() == null ? 0 : register.getTransactions().getExpenses();

        if (totalExpense == 0) {
            return EMPTY;
        }

        RegisterExpense expenses = register.getExpenses();
        if (expenses == null) {
            APPLog.W(logTag, "getPaymentLines() | Register expenses is null!");
            return EMPTY;
        }

        StringBuilder line = new StringBuilder();
        String head = null;

        PaperWidth pw = getPaperWidth();
        // Same heading widths as getLineFormat. This heading is printed without bold even on wide
        // paper.
        String lineFormat = pw.equals( PaperWidth.Narrow ) ? "  %-30s\n" : "  %-46s\n";

        double personel = expenses.getPersonel();
        double rent = expenses.getRent();
        double market = expenses.getMarket();
        double energy= expenses.getEnergy();
        double communication = expenses.getCommunication();
        double transport = expenses.getTransport();
        double finance = expenses.getFinance();

        double instution = expenses.getInstitution();
        double other = expenses.getOther();


        head = APP.Resource.getString(R.string.transaction_expenses_uppercase);
        line.append(String.format(lineFormat,head));
        line.append(separatorLine());

        // Category labels come from a string array by fixed position 0 to 8, so the array must
        // hold at least nine entries in this category order. A shorter array throws, and
        // getPageContent then drops all content.
        String[] mode = APP.Resource.getStringArray(R.array.transaction_type_array);
        // Each category row appears only when its amount is positive, so zero and negative
        // categories are left out.
        if (personel > 0) {
            line.append(formatAmountLine(mode[0], personel));
        }

        if (rent > 0) {
            line.append(formatAmountLine(mode[1], rent));
        }

        if (market > 0) {
            line.append(formatAmountLine(mode[2], market));
        }

        if (energy > 0) {
            line.append(formatAmountLine(mode[3], energy));
        }

        if (communication > 0) {
            line.append(formatAmountLine(mode[4], communication));
        }

        if (transport > 0) {
            line.append(formatAmountLine(mode[5], transport));
        }

        if (finance > 0) {
            line.append(formatAmountLine(mode[6], finance));
        }

        if (instution > 0) {
            line.append(formatAmountLine(mode[7], instution));
        }

        if (other > 0) {
            line.append(formatAmountLine(mode[8], other));
        }

        line.append(separatorLine());
        // The total row prints the transactions' expense figure, not a sum of the category rows
        // above, so the two can differ.
        line.append(formatAmountLine(APP.Resource.getString(R.string.total_uppercase), totalExpense));
        line.append(newLines(1));

        return line.toString();
    }

    /**
     * Nullable session figures default to 0, except the tax price, which is read directly. The
     * open-checks value comes from the database config rather than the summary.
     */
    private String getSalesLines() {
        APPLog.I(logTag, "getSalesLines()");
        if (summary == null) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        StringBuilder line = new StringBuilder();
        String head = null;
        double orderPrice = summary.getSessionOrderPrice() == null?0: summary.getSessionOrderPrice();
        double tablePrice = summary.getSessionTablePrice() == null?0:summary.getSessionTablePrice();
        double registerPrice = summary.getSessionRegisterPrice() == null?0: summary.getSessionRegisterPrice();
        double packagePrice = summary.getSessionPackagePrice() == null?0:summary.getSessionPackagePrice();
        double servicePrice= summary.getSessionServicePrice() == null?0:summary.getSessionServicePrice();
        double voidPrice = summary.getVoidPrice() == null?0: summary.getVoidPrice();
        double totalPrice= summary.getSessionTotalPrice()==null?0:summary.getSessionTotalPrice();
        double total = 0;
        double totalDiscount = summary.getSessionTotalDiscount() == null?0:summary.getSessionTotalDiscount();
        double totalTax = summary.getSessionTaxPrice();

        DatabaseConfig concreteDatabase = AppConfig.Database;
        double openSessionsPrice = concreteDatabase.getOpenSessionsPrice();

        // The total is taken before voidPrice is made negative, so it subtracts the positive void
        // amount. Example: totalPrice 500 and void 20 give a total of 480, while the void row
        // shows -20.00.
        total=totalPrice-voidPrice;
        // Discount and void are forced negative for display only: 15 becomes -15, and an already
        // negative value stays as it is.
        totalDiscount = totalDiscount > 0 ? (totalDiscount * -1) : totalDiscount;
        voidPrice = voidPrice > 0 ? (voidPrice * -1) : voidPrice;

        head = formatHeading(pw, R.string.sales_info_uppercase);
        line.append(isWide()?wrapBold(head):head);
        line.append(separatorLine());
        line.append(formatAmountLine(APP.Resource.getString(R.string.sales_amount_capitalize), orderPrice));
        line.append(formatAmountLine(APP.Resource.getString(R.string.table_sales_capitalize), tablePrice));
        line.append(formatAmountLine(APP.Resource.getString(R.string.hot_sales_capitalize), registerPrice));
        line.append(formatAmountLine(APP.Resource.getString(R.string.package_sales_capitalize), packagePrice));
        // The open checks row is left out when the database returns -1.
        if (openSessionsPrice != -1) {
            line.append(formatAmountLine(APP.Resource.getString(R.string.open_checks_capitalize), openSessionsPrice));
        }
        line.append(separatorLine());
        // The subtotal row repeats orderPrice, the same figure as the sales amount row.
        line.append(formatAmountLine(APP.Resource.getString(R.string.subsum_capitalize), orderPrice));
        line.append(formatAmountLine(APP.Resource.getString(R.string.service_charge_capitalize), servicePrice));
        line.append(formatAmountLine(APP.Resource.getString(R.string.discount_capitalize), totalDiscount));
        line.append(formatAmountLine(APP.Resource.getString(R.string.voiid_sentense), voidPrice));
        line.append(formatAmountLine(APP.Resource.getString(R.string.tax_capitalize), totalTax));
        line.append(separatorLine());
        line.append(formatAmountLine(APP.Resource.getString(R.string.total_capitalize), total));
        line.append(SECTION_END);

        return line.toString();
    }

    /**
     * Omitted when the item list is null or empty. Otherwise a two-column header (product name,
     * piece) uses the shared rowFormat for this width, and one row follows per item.
     */
    private String getSalesItemLines() {
       if (summary == null) {
           return EMPTY;
       }

       ArrayList<SalesItem> salesItems = summary.getSalesItems();
       if (salesItems == null || salesItems.size() == 0) {
           return EMPTY;
       }

       PaperWidth pw = getPaperWidth();
       StringBuilder line = new StringBuilder();
       String head = null;
       String lineFormat = PrintPageBase.rowFormat( pw );

       head = String.format( lineFormat,APP.Resource.getString(R.string.product_name_uppercase),
                                                      APP.Resource.getString(R.string.piece_uppercase));
       head = isWide() ? wrapBold(head) : head;
       line.append(head);
       line.append(separatorLine());

       Iterator<SalesItem> iterator = salesItems.iterator();
       SalesItem item = null;
       while(iterator.hasNext()) {
           item = iterator.next();
           // The quantity is rendered by formatItemLine through AppUtils.formatPrice.
           line.append(formatItemLine(item.getName(),item.getQuantity()));
      }
      line.append(SECTION_END);

      return line.toString();
 }

    /**
     * Cash and card rows are always printed, even at zero. Every other payment type gets a row
     * only when its amount is positive.
     */
    private String getPaymentLines() {
        APPLog.I(logTag, "getPaymentLines()");

        if (summary == null) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        String lineFormat = PrintPageBase.rowFormat( pw );
        StringBuilder line = new StringBuilder();
        String head = String.format( lineFormat,
                                               APP.Resource.getString(R.string.payment_type_uppercase),
                                               APP.Resource.getString(R.string.amount_uppercase));

        head = isWide()?wrapBold((head)):head;
        line.append(head);
        line.append(separatorLine());

        line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.cash_uppercase),    summary.getCashPrice()));
        line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.card_uppercase),  summary.getCreditPrice()));
        // The optional payment types below follow the same rule: a row only when the amount is
        // above 0.
        if (summary.getTicketCardPrice() > 0) {
            //Ticket
            line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.ticket_uppercase),    summary.getTicketCardPrice()));
        }

        if (summary.getSodexoCardPrice() > 0) {
            //Sodexo
            line.append(formatPaymentLine(pw,
                                                APP.Resource.getString(R.string.sodexo_uppercase),
                                                summary.getSodexoCardPrice()));
        }
        if (summary.getMultinetCardPrice() > 0) {
            //Multinet
            line.append(formatPaymentLine(pw,
                                                APP.Resource.getString(R.string.multinet_uppercase),
                                                summary.getMultinetCardPrice()));
        }

        if (summary.getSetCardPrice() > 0) {
            //Setcard
            line.append(formatPaymentLine(pw,
                    APP.Resource.getString(R.string.setcard_uppercase),
                    summary.getSetCardPrice()));
        }
        if (summary.getMetropolCardPrice() > 0) {
            //Metropol
            line.append(formatPaymentLine(pw,
                    APP.Resource.getString(R.string.metropol_uppercase),
                    summary.getMetropolCardPrice()));
        }

        if (summary.getPayeCardPrice() > 0) {
            //Paye
            line.append(formatPaymentLine(pw,
                    APP.Resource.getString(R.string.paye_uppercase),
                    summary.getPayeCardPrice()));
        }

        if (summary.getAccountPrice() > 0) {
             //Oda
             line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.void_transfering_printer_uppercase),
                                                summary.getAccountPrice()));
         }

         if (summary.getPersonalPrice() > 0) {
             //Personel
             line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.personnel_uppercase),
                                                summary.getPersonalPrice()));
         }
         if (summary.getOnlinePrice() > 0) {
             //Online
             line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.online_uppercase),
                                                summary.getOnlinePrice()));
         }

         if (summary.getCouponPrice() > 0) {
           //Kupon
           line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.coupon_uppercase),
                                              summary.getCouponPrice()));
        }

        // The total row uses the summary's total price rather than summing the rows printed above.
        line.append(separatorLine());
        line.append(formatPaymentLine(pw,APP.Resource.getString(R.string.total_uppercase),
                                           summary.getTotalPrice()));
        line.append(SECTION_END);

        return line.toString();
   }

    /**
     * Omitted when the personnel sales list is null or empty. Otherwise one amount row per person
     * with that person's total.
     */
    private String getPersonelSalesLines() {
        if (summary == null) {
            return EMPTY;
        }

        if (summary.getPersonelSales() == null || summary.getPersonelSales().size() == 0) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        StringBuilder line = new StringBuilder();
        String head = null;

        head = formatHeading(pw, R.string.personnel_uppercase);
        line.append(isWide()?wrapBold(head):head);
        line.append(separatorLine());

        Iterator<PersonelSale> iterator = summary.getPersonelSales().iterator();
        PersonelSale item = null;
        while(iterator.hasNext()) {
           item = iterator.next();
            line.append(formatAmountLine(item.getName(), item.getTotalPrice()));
        }

        line.append(SECTION_END);
        return line.toString();
    }

    /**
     * Omitted when department sales are null or empty. Uses the same header and row layout as the
     * sales item section, with the department name in place of the product name.
     */
    private String getDepartmentLines() {

        if (summary == null) {
            return EMPTY;
        }

        ArrayList<Department> departmentSales = summary.getDepartmentSales();
        if (departmentSales == null || departmentSales.size() == 0) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        StringBuilder line = new StringBuilder();
        String lineFormat = rowFormat( pw );
        String head = null;

        head = String.format( lineFormat,APP.Resource.getString(R.string.department_name_uppercase),
                                                      APP.Resource.getString(R.string.piece_uppercase));

        head = isWide() ? wrapBold(head) : head;
        line.append(head);
        line.append(separatorLine());
        Iterator<Department> iterator = departmentSales.iterator();
        Department item = null;

        while(iterator.hasNext())
        {
           item = iterator.next();
           line.append(formatItemLine(item.getName(), item.getQuantity()));
        }
       line.append(SECTION_END);

       return line.toString();
    }

    /**
     * Narrow rows have three columns (tax, net, tax amount), 2 + 6 + 12 + 12 = 32 wide. Wide rows
     * add gross, 2 + 10 + 12 + 12 + 12 = 48.
     */
    private String getTaxLines() {
        if (summary == null) {
            return EMPTY;
        }

        if (summary.getTaxSales()==null || summary.getTaxSales().size() == 0) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        StringBuilder head = new StringBuilder();
        StringBuilder line = new StringBuilder();
        String lineFormat = pw.equals( PaperWidth.Narrow )?"  %-6s%12s%12s\n":"  %-10s%12s%12s%12s\n";

        // Only the Wide and Narrow cases write a header row. Any other width gets the separator
        // and rows with no header.
        switch (pw)
        {
            // make headers
            case Wide:
                head.append(wrapBold(String.format(lineFormat,
                        APP.Resource.getString(R.string.tax_uppercase),
                        APP.Resource.getString(R.string.net_uppercase),
                        APP.Resource.getString(R.string.tax2_uppercase),
                        APP.Resource.getString(R.string.gross_uppercase))));
                break;

            case Narrow:
                head.append(String.format(lineFormat,
                        APP.Resource.getString(R.string.tax_uppercase),
                        APP.Resource.getString(R.string.net_uppercase),
                        APP.Resource.getString(R.string.tax2_uppercase)));
                break;

            default:
                break;
        }

        String newLine = null;
        Iterator<TaxSale> iterator = summary.getTaxSales().iterator();
        TaxSale item = null;

        while(iterator.hasNext())
        {
           item = iterator.next();
           // Null entries are skipped, so a list holding only nulls prints a header and separator
           // with no rows.
           if (item == null) {
               continue;
           }

           newLine = formatTaxLine(item);
           if (newLine == null) {
               continue;
           }

           line.append(newLine);
        }

        // The header builder doubles as the output: the separator, then the collected rows, then
        // the section end are appended to it.
        head.append(separatorLine());
        head.append(line);
        head.append(SECTION_END);

        return head.toString();
      }

    /**
     * Omitted when cancelled sales are null or empty. Entries that are null or have no reason are
     * skipped in the loop.
     */
    private String getCancelledLines() {
       if (summary == null) {
           return EMPTY;
       }

       if (summary.getCancelledSales() == null || summary.getCancelledSales().size()==0) {
           return EMPTY;
       }

       PaperWidth w = getPaperWidth();
       StringBuilder head = new StringBuilder();
       StringBuilder line = new StringBuilder();

       String str = formatHeading(w, R.string.cancels_uppercase);
       str=isWide()?wrapBold(str):str;

       head.append(str);
       head.append(separatorLine());

       CancelledSale item;

       String newLine = null;
       Iterator<CancelledSale> iterator = summary.getCancelledSales().iterator();

      while(iterator.hasNext()) {
          item = iterator.next();
          if (item == null) {
              continue;
          }

          if (item.getReason() == null) {
              continue;
          }

          newLine = formatCancelLine(item);
          if (newLine == null) {
              continue;
          }

          line.append(newLine);
      }

      head.append(line);
      return head.append(SECTION_END).toString();
   }

    /**
     * The reason is turned into a caption by CancelReason. The count and price are negated so
     * cancellations print as negative values.
     */
    private String formatCancelLine(CancelledSale item) {
        if (item == null) {
           return EMPTY;
        }

        if (item.getReason() == null) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        String caption = CancelReason.getCancelReason(item.getReason());
        // The caption is shortened to 16 characters on narrow paper so it fits the
        // 16-wide column.
        if (pw.equals( PaperWidth.Narrow ) && caption.length() > 16) {
            caption = CommonMethods.getCompressName( 16, caption);
        }

        // Example: 3 cancelled items worth 45.5 are passed to getMoneyText as -3 and -45.5.
        String cancelledCount = CommonMethods.getMoneyText(item.getCancelledCount() * -1);
        String cancelledPrice = CommonMethods.getMoneyText(item.getCancelledPrice() * -1.0);

        // Narrow: 2 + 16 + space + 4 + space + 8 = 32 characters. Wide: 2 + 30 + space + 6 + space
        // + 8 = 48. On wide paper the caption is not shortened.
        String lineFormat = getPaperWidth().equals(PaperWidth.Narrow ) ? "  %-16s %4s %8s\n":
                                                                            "  %-30s %6s %8s\n";

        return String.format(lineFormat,caption,cancelledCount,cancelledPrice);
    }

    /**
     * All four values go through getMoneyText. On narrow paper the format has three specifiers, so
     * String.format ignores the fourth argument and the gross value does not print.
     */
    private String formatTaxLine(TaxSale taxSale) {
        if (taxSale == null) {
            return EMPTY;
        }

        String tax = CommonMethods.getMoneyText(taxSale.getTax() );
        String net = CommonMethods.getMoneyText(taxSale.getNetPrice() );
        String taxPrice = CommonMethods.getMoneyText(taxSale.getTaxPrice() );
        String gross = CommonMethods.getMoneyText(taxSale.getTotalPrice() );

        return String.format(getPaperWidth().equals( PaperWidth.Narrow )?"  %-6s%12s%12s\n":"  %-10s%12s%12s%12s\n",
                                              tax,
                                              net,
                                              taxPrice,
                                              gross);
    }

    /**
     * Same widths as formatSummaryLine, but the caption is never shortened, so a long name on
     * narrow paper pushes the quantity column to the right.
     */
    private String formatItemLine(String caption, double number) {
        if (caption == null) {
            return EMPTY;
        }

        PaperWidth pw = getPaperWidth();
        String priceText = AppUtils.formatPrice(number);
        String captionText = caption;

        String itemline = String.format(pw.equals( PaperWidth.Narrow )?
                                                                         "  %-20s%10s\n":
                                                                         "  %-34s%12s\n",captionText,priceText);
        return itemline;
    }

    /**
     * Locale.ENGLISH makes the decimal separator a period, with two decimals and no grouping.
     * Example: 1234.5 on narrow paper prints "1234.50" right-aligned in 10 characters after the
     * 20-character caption.
     */
    private String formatAmountLine( String caption, double amount) {
        PaperWidth pw = getPaperWidth();
        String captionLine = caption;
        String numberLine = String.format(Locale.ENGLISH,
                                                                             pw == PaperWidth.Narrow ? "  %-20s%10.2f\n" : "  %-34s%12.2f\n",
                                                                             captionLine,
                                                                             amount);
        return numberLine;
    }

    /**
     * Same layout as formatAmountLine, except the paper width is passed in by the caller instead
     * of being read again for each row.
     */
    private String formatPaymentLine( PaperWidth pw, String caption, double priceValue) {
        String line =  String.format(Locale.ENGLISH,
                                                                              pw == PaperWidth.Narrow ?"  %-20s%10.2f\n":
                                                                                                                               "  %-34s%12.2f\n", caption,priceValue);
        return line;
    }

    /**
     * The widths 30 and 46 plus the 2-space indent match the 32- and 48-character rows used by the
     * other formats.
     */
    private static String getLineFormat(PaperWidth pw) {
        if (pw == PaperWidth.Narrow) {
            return "  %-30s\n";
        }

        return "  %-46s\n";
    }

    /**
     * Looks up the localized string for the resource id and pads it to a full heading row for the
     * given width.
     */
    private String formatHeading(PaperWidth pw, int lineId) {
        String lineFormat = getLineFormat(pw);
        String head = String.format(lineFormat,APP.Resource.getString(lineId));
        return head;
    }

    /**
     * Passes getHeight(), which is always 5, to indentLines. If that call throws, the footer is
     * empty and the error is logged.
     */
    private String getPageFooter() {
        String footer = "";
        StringBuilder line = new StringBuilder();

        try {
            String emptyLine = indentLines(getHeight());
            line.append(emptyLine);
        } catch (Exception ex) {
            APPLog.E(logTag, "CreatePageFooter() is failed! E: " + ex.getMessage());
            return EMPTY;
        }
        footer = line.toString();
        return footer;
    }

    /**
     * This page supplies no label.
     */
    @Override
    public String getLabel(){
        return null;
    }
    /**
     * Reports the printer id from the base class as the position.
     */
    @Override
    public Long getPosition(){
        return getPrinterId();
    }


    @Override
    public String getUrl(){
        return null;
    }
    /**
     * Exposes the logo type setting through the state accessor.
     */
    @Override
    public ResolutionType getState(){
        return getLogoType();
    }


    /**
     * True when the beep-on-payment setting is enabled.
     */
    @Override
    public boolean isPlaying(){
        return isBeepPaymentEnabled();
    }


    @Override
    public boolean isEnded(){
        return false;
    }
    /**
     * Mirrors the compact print setting.
     */
    @Override
    public boolean isReady(){
        return isCompact();
    }


    /**
     * Mirrors the logo-enabled print setting.
     */
    @Override
    public boolean isBuffering(){
        return isLogoEnabled();
    }

    @Override
    public Long getTimestamp(){
        return null;
    }

    @Override
    public boolean isActive(){
        return false;
    }

    /**
     * Returns the base-class page counter, which release increases by one.
     */
    @Override
    public int getWidth(){
        return getPageCount();
    }
    /**
     * Also used by getPageFooter as the count handed to indentLines.
     */
    @Override
    public int getHeight(){
        return 5;
    }
    /**
     * Each call raises the page count, so getWidth gives one more after every release.
     */
    @Override
    public void release(){
        incrementPageCount();
    }

    @Override
    public Object getPayload(){
        return null;
    }
    @Override
    public String formatTime(Long ms){
        return null;
    }
    /**
     * Mirrors the paper cut-off setting.
     */
    @Override
    public boolean isPaused(){
        return isCutOffEnabled();
    }

    @Override
    public Long getLength(){
        return null;
    }

    /**
     * Returns the configured case style.
     */
    @Override
    public CaseType getSource(){
        return getCaseStyle();
    }
    /**
     * True when the beep-on-order setting is enabled.
     */
    @Override
    public boolean isMuted(){
        return isBeepOrderEnabled();
    }

    /**
     * Always DayReport, matching the data source set in the constructor.
     */
    @Override
    public ReceiptType getRenderer(){
        return ReceiptType.DayReport;
    }

}
