/*
 * Builds the printable text of a per-staff sales report from an array of PersonalSales. getTitle
 * joins title, header, content and footer, built in that order by private create methods. Each one
 * catches any exception, logs it at error level and yields EMPTY. Each row shows a name shortened
 * to its column width, then the sale amount and the total amount, using one format for Narrow
 * paper and another for any other width. getRenderer returns PersonelReport directly instead of
 * reading the data source, and the other overrides forward base-class settings or fixed values.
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

import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Arrays;

import model.CustomerStaff;
import model.PersonalSales;
import model.PrintSetting;

import utility.CommonMethods;

public class PersonalSalesReportPage extends PrintPageBase
{
	
	/**
	 * Holds a copy of the constructor's array; it stays null when the array was null, and the
	 * report then has no rows.
	 */
	private ArrayList<PersonalSales> _personalSales;

	public PersonalSalesReportPage(PersonalSales[] sales) {
		super();
		setDataSource(ReceiptType.PersonelReport);
		setSales(sales);
	}

	//****** For Formatting ******** //

	
	private String getSectionTitle()
	{
		String title = APP.Resource.getString(R.string.personal_sales_upper_uppercase);
		if(isWide())
			title = wrapDetail(wrapBold(centerWide(title)));
		else
			title = centerText(title);
		// Wide paper centers and bolds the title with detail markers, Narrow only centers it; two
		// newlines follow either way.
		return title  + newLines(2);
	}
	private String getColumnHeader()
	{
		PaperWidth paper = getPaperWidth();
		String personal = APP.Resource.getString(R.string.personnel_uppercase);
		String sale =  APP.Resource.getString(R.string.sale_uppercase);
		String total =  APP.Resource.getString(R.string.total_uppercase);
		StringBuilder sb = new StringBuilder();
		String format = "";
		// Narrow is 2+12+9+9 = 32 characters and every other width 2+22+12+12 = 48; getSalesLine
		// uses the same formats, so labels align with the amounts.
		if(paper.equals(PaperWidth.Narrow))
			format = "  %-12s%9s%9s\n";
		else
			format = "  %-22s%12s%12s\n";

		String line = String.format(format, personal, sale, total);
		// Bolding depends on isWide rather than on the paper value chosen above.
		if(isWide())
		{
			line = wrapBold(line);
		}
		sb.append(line);
		return sb.toString();
	}

	private String getSalesLine(PersonalSales sales)
	{
		PaperWidth paper = getPaperWidth();
		String staffName = sales.getName();
		String format = "";
		String salePrice = "";
		String totalPrice = "";
		// Both branches format the money the same way; only the row format differs.
		if(paper.equals(PaperWidth.Narrow)) {
			format = "  %-12s%9s%9s\n";
			salePrice = CommonMethods.getMoneyText(sales.getPrice());
			totalPrice = CommonMethods.getMoneyText(sales.getTotalPrice());
		}else {
			format = "  %-22s%12s%12s\n";
			salePrice = CommonMethods.getMoneyText(sales.getPrice());
			totalPrice = CommonMethods.getMoneyText(sales.getTotalPrice());
		}

		// The limit passed to getCompressName is 22 on wide paper and 12 on narrow, the width of
		// the name column, so a long name cannot push the amounts right.
		switch(paper)
		{
			case Wide:
				staffName = CommonMethods.getCompressName(22, staffName);
				break;
			case Narrow:
				staffName = CommonMethods.getCompressName(12, staffName);
				break;
		}

		// For a width other than Wide or Narrow the name is not shortened, and the wide format
		// from above is used.
		return String.format(format, staffName, salePrice, totalPrice);
	}
	private String getSalesLines()
	{
		// Null or empty gives EMPTY without logging, so the content section is just the separator.
		if(_personalSales == null || _personalSales.size() == 0)
		{
			return PrintPageBase.EMPTY;
		}

		StringBuilder sb = new StringBuilder();
		for(PersonalSales element : _personalSales)
			sb.append(getSalesLine(element));

		return sb.toString();
	}
	private String getStaffLine()
	{
		// Shown only when staff printing is enabled and a current staff exists; with narrow output
		// forced, getStaffLineText builds the same line.
		if(!getPrintSetting().showStaff())
			return EMPTY;

		CustomerStaff staff = CustomerConfig.GetCurrentStaff();
		if(staff == null)
			return EMPTY;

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

	private void setSales(PersonalSales[] val)
	{
		// Copies the elements into a new list, so reassigning array slots later does not change
		// the report.
		if(val != null)
			_personalSales = new ArrayList<PersonalSales>(Arrays.asList(val));
	}

	//*******************************************************************
	//*******************************************************************
	//*******************************************************************
	// Main Structure Methods
	private String createPageContent() {
		StringBuilder sb = new StringBuilder();
		try
		{
			// The separator is appended even when there are no sales rows.
			sb.append(getSalesLines()).append(separatorLine());
			return sb.toString();
		} catch (Exception ex) {
			APPLog.E(logTag, "CreatePageContent() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}
	private String createPageFooter() {
		StringBuilder sb = new StringBuilder();
		try
		{
			// indentLines gets getHeight, which is 5.
			sb.append(indentLines(getHeight()));
			return sb.toString();
		} catch (Exception ex) {
			APPLog.E(logTag, "CreatePageFooter() is failed! E: " + ex.getMessage());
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

			// The staff line precedes the date line, and the column header sits between two
			// separators.
			sb.append(staffLine).append(dateLine);
			sb.append(separatorLine());
			sb.append(columnHeader);
			sb.append(separatorLine());
			return sb.toString();
		} catch (Exception ex) {
			APPLog.E(logTag, "createPageHeader() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}

	private String createPageTitle() {
		StringBuilder sb = new StringBuilder();
		try
		{
			String titleLine = getTitleLine();
			String mainTitle = getSectionTitle();

			sb.append(blankLine());
			sb.append(titleLine);
			sb.append(mainTitle);
			return sb.toString();
		} catch (Exception ex) {
			APPLog.E(logTag, "CreatePageTitle() is failed! E: " + ex.getMessage());
			return PrintPageBase.EMPTY;
		}
	}

	private String getTitleLine()
	{
		// No customer-name line when the setting is null or the title is disabled.
		PrintSetting tSetting = getPrintSetting();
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
		// null only when every section came back empty.
		if(sb.length() == 0){

			APPLog.E(logTag,"GetPage() | Page is NULL!");
			return null;
		}
		return sb.toString();
	}
	@Override
	public String formatTime(Long d) {

		return null;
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
	public Long getLength() {

		return null;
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
	@Override
	public Object getPayload() {
		return null;
	}
	@Override
	public Long getPosition() {
		return getPrinterId();
	}
	@Override
	public void release() {
		// Increments the page count that getWidth returns.
		incrementPageCount();
	}


	@Override
	public ReceiptType getRenderer() {
		// Fixed to the same type the constructor sets, independent of later setDataSource calls.
		return ReceiptType.PersonelReport;
	}

	@Override
	public int getHeight() {
		return 5;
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
	public boolean isActive() {
		return false;
	}
	@Override
	public int getWidth() {
		return getPageCount();
	}


}
