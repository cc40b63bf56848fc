/*
 * Builds the plain-text body of a register report receipt from one Register supplied at
 * construction. getTitle calls the title, header, content and footer builders in that order and
 * joins their strings. The content is the transaction summary, then the expense breakdown, then
 * the payment breakdown. Every section reads paper width and wide mode from PrintPageBase, so
 * narrow paper uses 32-character lines and wide paper 48-character ones. Each builder catches its
 * own exceptions and yields EMPTY, so one failing section drops out without stopping the rest.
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

import java.util.Locale;

import model.CustomerStaff;
import model.PrintSetting;
import model.Register;
import model.RegisterExpense;
import model.RegisterPayment;
import model.RegisterTransaction;

public class RegisterReport extends PrintPageBase
{
    /**
     * Set by the constructor and read only at print time; every section builder treats null as
     * nothing to print.
     */
    private Register register;
    /**
     * Prints nothing when there is no register, no transaction record, or a transaction expense
     * total of exactly zero. Each of the nine categories is printed only when positive. The total
     * at the bottom is the transaction expense figure rather than a sum of the categories, so the
     * two can differ.
     */
    private String getExpenseLines()
    {
        APPLog.I(logTag, "getExpenseLines()");
        if (register == null)
            return EMPTY;
        else if (register.getTransactions() == null || register.getTransactions().getExpenses() == 0)
            return EMPTY;
        RegisterExpense expense = register.getExpenses();
        if (expense == null)
        {
            APPLog.W(logTag, "getPaymentLines() | Register expenses is null!");
            return EMPTY;
        }
        double personel = expense.getPersonel(), rent = expense.getRent(),
                market = expense.getMarket(), energy = expense.getEnergy(),
                communication = expense.getCommunication(), transport = expense.getTransport(),
                finance = expense.getFinance(), institution = expense.getInstitution(),
                other = expense.getOther(), total = register.getTransactions().getExpenses();
        StringBuilder lines = new StringBuilder();
        // The header is padded to the full line: 2 + 30 = 32 characters on narrow paper and 2 + 46
        // = 48 otherwise, the same widths formatAmountLine produces.
        String headerTemplate = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-30s\n" : "  %-46s\n";
        String header = String.format(headerTemplate,
                APP.Resource.getString(R.string.transaction_expenses_uppercase));
        // In wide mode the padded header is bolded; otherwise it prints plain.
        lines.append(isWide() ? wrapBold(header) : header);
        lines.append(separatorLine());
        // The categories are indexed 0 to 8 in this fixed order, so the resource array needs at
        // least nine entries in the same order. Otherwise labels shift or an index error is
        // thrown, which createPageContent catches.
        String[] expenses = APP.Resource.getStringArray(R.array.transaction_type_array);
        if (personel > 0)
            lines.append(formatAmountLine(expenses[0], personel));
        if (rent > 0)
            lines.append(formatAmountLine(expenses[1], rent));
        if (market > 0)
            lines.append(formatAmountLine(expenses[2], market));
        if (energy > 0)
            lines.append(formatAmountLine(expenses[3], energy));
        if (communication > 0)
            lines.append(formatAmountLine(expenses[4], communication));
        if (transport > 0)
            lines.append(formatAmountLine(expenses[5], transport));
        if (finance > 0)
            lines.append(formatAmountLine(expenses[6], finance));
        if (institution > 0)
            lines.append(formatAmountLine(expenses[7], institution));
        if (other > 0)
            lines.append(formatAmountLine(expenses[8], other));
        lines.append(separatorLine());
        lines.append(formatAmountLine(APP.Resource.getString(R.string.total_uppercase), total));
        lines.append(newLines(1));
        return lines.toString();
    }
    /**
     * Cash and card lines always print, even at zero, while the other tenders appear only when
     * positive. The total comes from the payment record itself and is not summed here.
     */
    private String getPaymentLines()
    {
        APPLog.I(logTag, "getPaymentLines()");
        if (register == null)
            return EMPTY;
        RegisterPayment payment = register.getPayments();
        if (payment == null)
        {
            APPLog.W(logTag, "getPaymentLines() | Register payments is null!");
            return EMPTY;
        }
        StringBuilder lines = new StringBuilder();
        String headerTemplate = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-30s\n" : "  %-46s\n";
        String header = String.format(headerTemplate,
                APP.Resource.getString(R.string.register_information_uppercase));
        lines.append(isWide() ? wrapBold(header) : header);
        lines.append(separatorLine());
        lines.append(formatAmountLine(APP.Resource.getString(R.string.cash_uppercase),
                payment.getCash()));

        lines.append(formatAmountLine(APP.Resource.getString(R.string.card_uppercase),
                payment.getCreditCard()));

        if (payment.getTicket() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.ticket_uppercase),
                    payment.getTicket()));
        if (payment.getSodexo() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.sodexo_uppercase),
                    payment.getSodexo()));
        if (payment.getMultinet() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.multinet_uppercase),
                    payment.getMultinet()));
        if (payment.getSetcard() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.setcard_uppercase),
                    payment.getSetcard()));
        if (payment.getMetropol() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.metropol_uppercase),
                    payment.getMetropol()));
        if (payment.getOnline() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.online_uppercase),
                    payment.getOnline()));
        if (payment.getCoupon() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.coupon_uppercase),
                    payment.getCoupon()));
        if (payment.getPayecard() > 0)
            lines.append(formatAmountLine(APP.Resource.getString(R.string.paye_uppercase),
                    payment.getPayecard()));

        lines.append(separatorLine());
        lines.append(formatAmountLine(APP.Resource.getString(R.string.total_uppercase),
                payment.getTotal()));
        lines.append(newLines(1));
        return lines.toString();
    }
    /**
     * Lists the five transaction figures unconditionally, zeros included, and ends with a net
     * total.
     */
    private String getTransactionLines()
    {
        APPLog.I(logTag, "getTransactionLines()");
        if (register == null)
            return EMPTY;
        RegisterTransaction transaction = register.getTransactions();
        if (transaction == null)
        {
            APPLog.W(logTag, "getPaymentLines() | Register transactions is null!");
            return EMPTY;
        }
        double income = transaction.getIncomes(), expense = transaction.getExpenses(),
                pos = transaction.getPosSales(), debt = transaction.getRevenues(),
                payment = transaction.getPayments();

        StringBuilder lines = new StringBuilder();
        String headerTemplate = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-30s\n" : "  %-46s\n";
        String header = String.format(headerTemplate,
                APP.Resource.getString(R.string.register_transactions_uppercase));
        lines.append(isWide() ? wrapBold(header) : header);
        lines.append(separatorLine());
        lines.append(formatAmountLine(APP.Resource.getString(R.string.transaction_income_uppercase),
                income));
        lines.append(formatAmountLine(APP.Resource.getString(R.string.transaction_expense_uppercase),
                expense));
        lines.append(formatAmountLine(APP.Resource.getString(R.string.transaction_pos_uppercase),
                pos));
        lines.append(formatAmountLine(APP.Resource.getString(R.string.transaction_debit_uppercase),
                debt));
        lines.append(formatAmountLine(APP.Resource.getString(R.string.transaction_credit_uppercase),
                payment));

        lines.append(separatorLine());
        // Total: incomes, POS sales and revenues minus expenses and payments
        income     = income + pos + debt;
        expense    = expense + payment;
        lines.append(formatAmountLine(APP.Resource.getString(R.string.total_uppercase),
                income - expense));
        lines.append(newLines(1));
        return lines.toString();
    }
    /**
     * Right-aligns the amount in a fixed column: narrow lines are 2 + 20 + 10 = 32 characters and
     * wide ones 2 + 34 + 12 = 48. Locale.ENGLISH keeps a dot as the decimal separator whatever the
     * device locale, so 1234.5 prints as 1234.50. A label longer than its field is not cut and
     * pushes the amount right.
     */
    private String formatAmountLine(String label, double amount)
    {
        if (getPaperWidth() == PaperWidth.Narrow)
        {
            return String.format(Locale.ENGLISH, "  %-20s%10.2f\n",
                    label, amount);
        }
        else
        {
            return String.format(Locale.ENGLISH, "  %-34s%12.2f\n",
                    label, amount);
        }
    }
    /**
     * Returns EMPTY when staff printing is off or no current staff is set. When narrow output is
     * forced it defers to getStaffNameLine, which repeats the same checks and builds the same
     * formatted line. Otherwise it passes the label, a colon, and the name and surname through
     * formatLine.
     */
    private String getStaffLine()
    {
        String text;
        CustomerStaff staff;
        if (!getPrintSetting().showStaff() || (staff = CustomerConfig.GetCurrentStaff()) == null)
            return EMPTY;
        else if (isNarrowForced())
            return getStaffNameLine();
        String name = staff.getName() + " " + staff.getSurname();
        text = APP.Resource.getString(R.string.personnel_sentense) + ": " + name;
        text = formatLine(text);
        return "" + text;
    }
    private String getStaffNameLine()
    {
        if (!getPrintSetting().showStaff())
            return EMPTY;
        CustomerStaff StaffContext = CustomerConfig.GetCurrentStaff();
        if (StaffContext == null)
            return EMPTY;
        String text, name = StaffContext.getName() + " " + StaffContext.getSurname();
        text = APP.Resource.getString(R.string.personnel_sentense) + ": " + name;
        text = formatLine(text);
        return "" + text;
    }
    /**
     * Wide mode centres with centerWide and wraps the heading in bold and detail markup; narrow
     * mode only centres it. Two newlines follow to separate the heading from the staff and date
     * lines.
     */
    private String createReportHeader()
    {
        String header = APP.Resource.getString(R.string.register_report_header_uppercase);
        header = isWide() ? wrapDetail(wrapBold(centerWide(header))) : centerText(header);
        return header + newLines(2);
    }
    private void setRegister(Register register)
    {
        this.register = register;
    }
    /**
     * Sets the receipt type on the base before storing the register. No section is built until
     * getTitle runs, so the register is read at print time.
     */
    public RegisterReport(Register register)
    {
        super();
        setDataSource(ReceiptType.RegisterReport);
        setRegister(register);
    }
    /**
     * All three sections are built inside one try. An exception in any of them discards the whole
     * body and returns EMPTY instead of a partial report.
     */
    private String createPageContent()
    {
        try
        {
            StringBuilder contentBuilder = new StringBuilder();
            String transaction = getTransactionLines();
            String expense = getExpenseLines();
            String payment = getPaymentLines();
            return contentBuilder.append(transaction)
                    .append(expense)
                    .append(payment)
                    .toString();
        }
        catch (Exception e)
        {
            APPLog.E(logTag, "CreatePageContent() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    /**
     * Pads the end of the page with indentLines, using getHeight, which is fixed at 5 here.
     */
    private String createPageFooter()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            String Lines = indentLines(getHeight());
            return sb.append(Lines).toString();
        }
        catch (Exception e)
        {
            APPLog.E(logTag, "CreatePageFooter() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    /**
     * Staff line, date and time, then a separator. The staff line may be EMPTY, leaving only the
     * date and the separator.
     */
    private String createPageHeader()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            String existString = "";
            existString += getStaffLine();
            String exist = dateTimeLine();
            existString += exist;
            exist = separatorLine();
            existString += exist;
            return sb.append(existString).toString();
        }
        catch (Exception e)
        {
            APPLog.E(logTag, "createPageHeader() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    /**
     * A blank line comes before the optional customer name and the report heading.
     */
    private String createPageTitle()
    {
        StringBuilder title = new StringBuilder();
        try
        {
            String existString = "";
            String exist = getTitleLine();
            existString += exist;
            exist = createReportHeader();
            existString += exist;
            return title.append(blankLine()).append(existString).toString();
        }
        catch (Exception e)
        {
            APPLog.E(logTag, "CreatePageTitle() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    /**
     * Only when a print setting exists and titles are enabled does it print the customer name bold
     * and centred, followed by a blank line.
     */
    private String getTitleLine()
    {
        String line = "";
        PrintSetting set = getPrintSetting();
        if (set != null && set.isTitleEnable())
        {
            String name = CustomerConfig.GetCustomerName();
            line += centerText(wrapBold(name));
            line += blankLine();
            return line;
        }
        return EMPTY;
    }
    /**
     * Builds the whole printable page in title, header, content, footer order. It returns null
     * only when all four parts are empty, so a report with a null register still gets whatever
     * title, header and footer text the base helpers produce.
     */
    @Override
    public String getTitle()
    {
        StringBuilder content = new StringBuilder();
        String top = createPageTitle(), header = createPageHeader(), test = createPageContent(),
                bottom = createPageFooter();
        content.append(top);
        content.append(header);
        content.append(test);
        content.append(bottom);
        if (content.length() == 0)
        {
            APPLog.E(logTag, "GetPage() | Page is null!");
            return null;
        }
        return content.toString();
    }
    /**
     * The remaining overrides carry no report data. They forward to base-class flags (logo, case
     * style, beeps, cut-off, compact mode, printer id, page count) or return fixed false, null or
     * 5.
     */
    @Override
    public boolean isBuffering()
    {
        return this.isLogoEnabled();
    }

    @Override
    public CaseType getSource()
    {
        return getCaseStyle();
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public Long getTimestamp()
    {
        return null;
    }

    @Override
    public Object getPayload()
    {
        return null;
    }

    @Override
    public String getUrl()
    {
        return null;
    }

    @Override
    public ResolutionType getState()
    {
        return getLogoType();
    }

    @Override
    public String formatTime(Long length)
    {
        return null;
    }

    /**
     * This is also the line count createPageFooter hands to indentLines, so changing it changes
     * the bottom padding.
     */
    @Override
    public int getHeight()
    {
        return 5;
    }

    @Override
    public boolean isEnded()
    {
        return false;
    }

    @Override
    public Long getLength()
    {
        return null;
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public boolean isMuted()
    {
        return this.isBeepOrderEnabled();
    }

    @Override
    public boolean isPlaying()
    {
        return this.isBeepPaymentEnabled();
    }

    @Override
    public boolean isPaused()
    {
        return isCutOffEnabled();
    }

    /**
     * Returns the page counter that release increments, not a column width.
     */
    @Override
    public int getWidth()
    {
        return this.getPageCount();
    }

    @Override
    public Long getPosition()
    {
        return getPrinterId();
    }

    @Override
    public boolean isReady()
    {
        return isCompact();
    }

    /**
     * Matches the receipt type the constructor sets as data source.
     */
    @Override
    public ReceiptType getRenderer()
    {
        return ReceiptType.RegisterReport;
    }

    /**
     * Each call bumps the base page count, which getWidth then reports.
     */
    @Override
    public void release()
    {
        incrementPageCount();
    }
}
