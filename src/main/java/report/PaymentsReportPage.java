/*
 * Builds the printable text of a payments report from a list of payments. getTitle assembles four
 * sections in order: title, header, content and footer. Each section comes from a private create
 * method that catches any exception, logs it and yields EMPTY, so a failing section drops out
 * instead of aborting the page. The layout follows the base class's paper width: Wide rows show
 * the full local date, Narrow rows only hour and minute. The remaining overrides forward
 * base-class print settings or return fixed values, and release bumps the page count.
 */
package report;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;

import config.CustomerConfig;
import config.TimeConfig;

import enums.PaymentType;
import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.CustomerStaff;
import model.Order;
import model.Payment;
import model.PrintSetting;

import utility.AppUtils;

public class PaymentsReportPage extends PrintPageBase
{
	/**
	 * Holds the caller's list by reference, since setPayments only assigns it; null is allowed and
	 * prints as no rows.
	 */
	private ArrayList<Payment> _payments;

	public PaymentsReportPage(ArrayList<Payment> payments) {
		super();
		// getRenderer later reports this value back through getDataSource.
		setDataSource(ReceiptType.PaymentsReport);
		setPayments(payments);
	}

	//****** For Formatting
	private static String formatPrice(double price)
	{
		// Rounds to cents first and then formats with two decimals, so 12.5 becomes "12.50" and
		// 3.456 becomes "3.46" (if roundToCents rounds half up).
		double rounded = AppUtils.roundToCents(price);
		String ret = String.format(Locale.ENGLISH,"%.2f", rounded);

		if (ret.contains(","))
			ret = ret.replace(',','.');

		return ret;
	}
	private String getPaymentLine(Payment element)
	{
		String paymentLine = PrintPageBase.EMPTY;
		String col0 = PrintPageBase.EMPTY, col1 = PrintPageBase.EMPTY;
		String col2 = PrintPageBase.EMPTY, col3 = PrintPageBase.EMPTY;

		// A null entry logs a warning and contributes EMPTY, so getPaymentLines simply skips it.
		if (element == null) {
			APPLog.W(logTag, "getPaymentLine() | SessionItem is null!");
			return paymentLine;
		}
		
		col0 = "#" + Order.getShortOrderID(element.getSessionLID());
		
		// The cloud-format payment time is parsed once and rendered twice: close fills the Wide
		// date column, closeH the Narrow hour column.
		Date currentDate = TimeConfig.ParseDate(element.getPaymentTime(), enums.DateFormatPattern.CloudFormat);
		String close = TimeConfig.GetTime(currentDate, enums.DateFormatPattern.LocalFormat);
		String closeH = TimeConfig.GetTime(currentDate, enums.DateFormatPattern.HourMinute);
		col1 = close;
		col2 =  PaymentType.GetText(element.getPaymentType());
		col3 = formatPrice(element.getPrice());

		PaperWidth paper = getPaperWidth();
		String line = "";
		// A width other than Wide or Narrow leaves line as "", so that payment prints nothing.
		switch(paper)
		{
			case Wide:
				// Wide rows are 2+8+18+12+8 = 48 characters and Narrow rows 2+6+6+12+6 = 32; %s
				// never truncates, so an over-long value shifts the later columns right.
				line = String.format("  %-8s%-18s%-12s%8s\n", col0, col1, col2, col3);
				break;
			case Narrow:
				line = String.format("  %-6s%-6s%-12s%6s\n", col0, closeH, col2, col3);
				break;
		}

		return line;
	}
	
	private String getPaymentLines()
	{
		// Null and empty are both treated as no payments and give EMPTY instead of a blank block.
		if (_payments == null || _payments.size() == 0)
		{
			APPLog.W(logTag, "getSessionLines() | SessionItems is null or empty!");
			return PrintPageBase.EMPTY;
		}
		
		StringBuilder sb = new StringBuilder();

		for (Payment element : _payments)
			sb.append(getPaymentLine(element));

		return sb.toString();
	}

	//******* For printing MainSection
	private String getSectionTitle()
	{
		String title = APP.Resource.getString(R.string.payments_uppercase);
		// Wide paper wraps the centered title in bold and detail markers; Narrow only centers it.
		// Both cases end with two newlines.
		if(isWide())
			title = wrapDetail(wrapBold(centerWide(title)));
		else
			title = centerText(title);
		return title + newLines(2);
	}
	private String getColumnHeader()
	{
		StringBuilder sb = new StringBuilder();
		PaperWidth paper = getPaperWidth();
		String format = "";
		// These formats match getPaymentLine's, so header labels line up over the row columns.
		if(paper.equals(PaperWidth.Narrow))
			format = "  %-6s%-6s%-12s%6s\n";
		else
			format = "  %-8s%-18s%-12s%8s\n";


		// Only Wide makes the header bold, and Narrow shows an hour label because its rows print
		// hour:minute; any other width gives an empty header.
		switch(paper)
		{
			case Wide:
				sb.append(wrapBold(String.format(format, APP.Resource.getString(R.string.sales_sessions_no_uppercase), APP.Resource.getString(R.string.date_uppercase),
						APP.Resource.getString(R.string.payment_type_uppercase),APP.Resource.getString(R.string.price_uppercase))));
				break;
			case Narrow:
				sb.append(String.format(format, APP.Resource.getString(R.string.sales_sessions_no_uppercase),APP.Resource.getString(R.string.hour_uppercase),
						APP.Resource.getString(R.string.payment_type_uppercase), APP.Resource.getString(R.string.price_uppercase)));
				break;
		}

		return sb.toString();
	}
	private String getStaffLine()
	{
		// Staff printing must be enabled and a current staff must exist, otherwise no line is
		// added.
		if(!getPrintSetting().showStaff())
			return EMPTY;
		
		CustomerStaff staff = CustomerConfig.GetCurrentStaff();
		if(staff == null)
			return EMPTY;
		
		// When narrow output is forced, the line comes from getStaffLineText, which repeats both
		// checks and builds the same "label: name surname" text.
		if(isNarrowForced())
			return getStaffLineText();

		String staffName = staff.getName() + " " + staff.getSurname();
		return formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + staffName);
	}
	private String getStaffLineText()
	{
		if(!getPrintSetting().showStaff())
			return EMPTY;

		CustomerStaff staff = CustomerConfig.GetCurrentStaff();
		if(staff == null)
			return EMPTY;

		String staffName = staff.getName() + " " + staff.getSurname();
		return formatLine(APP.Resource.getString(R.string.personnel_sentense) + ": " + staffName);
	}
	
	//*******************************************************************
	// Setters

	private void setPayments(ArrayList<Payment> list)	{_payments = list;}

	// Main Structure Methods
	private String createPageContent() {
		StringBuilder sb = new StringBuilder();
		try
		{
			// The separator follows the rows even when there are none.
			sb.append(getPaymentLines()).append(separatorLine());
			return sb.toString();
		} catch (Exception ex) {
			APPLog.W(logTag, "CreatePageContent() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}
	private String createPageFooter() {
		StringBuilder sb = new StringBuilder();
		try
		{
			// getHeight returns 5 here, so the footer is indentLines(5).
			sb.append(indentLines(getHeight()));
			return sb.toString();
		} catch (Exception ex) {
			APPLog.W(logTag, "CreatePageFooter() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}
	
	private String createPageHeader() {
		StringBuilder sb = new StringBuilder();
		try
		{
			String dateLine = dateTimeLine();
			String staffLine = getStaffLine();
			String columnHeader = getColumnHeader();
			
			// The staff line goes above the date line, and the column header is framed by two
			// separators.
			sb.append(staffLine).append(dateLine);
			sb.append(separatorLine());
			sb.append(columnHeader);
			sb.append(separatorLine());
			return sb.toString();
		} catch (Exception ex) {
			APPLog.W(logTag, "createPageHeader() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}

	private String createPageTitle() {
		StringBuilder sb = new StringBuilder();
		try
		{
			String titleLine = getTitleLine();
			String mainTitle = getSectionTitle();

			// The order is blank line, optional customer-name line, then the section title.
			sb.append(blankLine());
			sb.append(titleLine);
			sb.append(mainTitle);
			return sb.toString();
		} catch (Exception ex) {
			APPLog.W(logTag, "CreatePageTitle() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}

	private String getTitleLine()
	{
		PrintSetting tSetting = getPrintSetting();
		// A null setting or a disabled title drops the customer-name line entirely.
		if(tSetting == null)
			return PrintPageBase.EMPTY;
		
		if(!tSetting.isTitleEnable())
			return PrintPageBase.EMPTY;
		
		return centerText(wrapBold(CustomerConfig.GetCustomerName())) + blankLine();
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();

		String _pageTitle = createPageTitle();
		String _pageHeader = createPageHeader();
		String _pageContent = createPageContent();
		String _pageFooter = createPageFooter();
		
		sb.append(_pageTitle);
		sb.append(_pageHeader);
		sb.append(_pageContent);
		sb.append(_pageFooter);
		// null is returned only when all four sections came back empty.
		if(sb.length() == 0){
		
			APPLog.W(PrintPageBase.logTag,"GetPage() | Page is null!");
			return null;
		}
		return sb.toString();
	}
	@Override
	public boolean isReady() {
		return isCompact();
	}
	@Override
	public boolean isPaused() {
		return isCutOffEnabled();
	}
	@Override
	public boolean isActive() {
		return false;
	}
	@Override
	public boolean isMuted() {
		return isBeepOrderEnabled();
	}

	@Override
	public boolean isEnded() {
		return false;
	}

	@Override
	public boolean isPlaying() {
		return isBeepPaymentEnabled();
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
	public CaseType getSource() {
		return getCaseStyle();
	}
	@Override
	public String formatTime(Long d) {
		return null;
	}

	@Override
	public Long getLength() {
		return null;
	}
	@Override
	public Long getPosition() {
		return getPrinterId();
	}
	@Override
	public Long getTimestamp() {
		return null;
	}
	@Override
	public int getWidth() {
		return getPageCount();
	}
	/**
	 * This 5 also sets how many lines createPageFooter passes to indentLines.
	 */
	@Override
	public int getHeight() {
		return 5;
	}
	@Override
	public ReceiptType getRenderer() {
		return getDataSource();
	}
	@Override
	public String getUrl() {
		return null;
	}
	@Override
	public String getLabel() {
		return null;
	}
	@Override
	public Object getPayload() {
		return null;
	}
	@Override
	public void release() {
		// getWidth returns getPageCount, so each release raises what getWidth reports.
		incrementPageCount();
	}




}
