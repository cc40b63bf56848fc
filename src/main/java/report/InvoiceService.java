/*
 * Builds the printable text of a sessions report from a list of SessionItem. getTitle joins four
 * parts in order: an optional customer name with the report title, a date line with column
 * headings, one row per session followed by a total, and blank footer lines. Row layout depends on
 * paper width, and narrow paper shows only the hour of each opening time. The remaining overrides
 * expose PrintPageBase settings under the page interface's method names.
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

import dialog.SessionItem;

import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Order;
import model.PrintSetting;

import utility.AppUtils;

/**
 * The closed sessions report: one row per session with its bill number, open time, name and
 * total, then the sum of the totals. Laid out like PaymentsReportPage.
 */
public class InvoiceService extends PrintPageBase
{
	private ArrayList<SessionItem> _sessions;

	public InvoiceService(ArrayList<SessionItem> sessions) {
		super();
		setDataSource(ReceiptType.SessionReport);
		_sessions = sessions;
	}

	private static String formatPrice(double price)
	{
		// Rounds to cents, then formats with two decimals under Locale.ENGLISH, so the decimal
		// mark is a dot on any device locale; 7.5 prints as "7.50".
		return String.format(Locale.ENGLISH, "%.2f", AppUtils.roundToCents(price));
	}

	private String formatRow(String no, String date, String name, String total)
	{
		// Narrow rows are 2+6+6+12+6 = 32 columns and wide rows 2+8+18+12+8 = 48. Only the name is
		// cut, to 11, so one space stays in its 12-column field. Longer values in the other fields
		// are padded, not cut, and widen the row.
		if (getPaperWidth() == PaperWidth.Narrow)
			return String.format("  %-6s%-6s%-12s%6s\n", no, date, cut(name, 11), total);

		return String.format("  %-8s%-18s%-12s%8s\n", no, date, cut(name, 11), total);
	}

	private static String cut(String text, int length)
	{
		if (text == null)
			return EMPTY;

		return text.length() > length ? text.substring(0, length) : text;
	}

	private String getSessionLine(SessionItem item)
	{
		// A null item prints nothing, and createPageContent adds nothing to the total for it.
		if (item == null) {
			APPLog.W(logTag, "getSessionLine() | SessionItem is null!");
			return EMPTY;
		}

		Date openDate = TimeConfig.ParseDate(item.getOpenDate(), enums.DateFormatPattern.CloudFormat);
		String date = getPaperWidth() == PaperWidth.Narrow
				? TimeConfig.GetTime(openDate, enums.DateFormatPattern.HourMinute)
				: TimeConfig.GetTime(openDate, enums.DateFormatPattern.LocalFormat);
		// Falls back to the floor name when the session has no name.
		String name = item.getName() != null ? item.getName() : item.getFloorName();

		return formatRow("#" + Order.getShortOrderID(item.getOrderId()), date, name, formatPrice(item.getTotal()));
	}

	private String createPageTitle()
	{
		StringBuilder sb = new StringBuilder();
		PrintSetting setting = getPrintSetting();
		if (setting != null && setting.isTitleEnable())
			sb.append(centerText(wrapBold(CustomerConfig.GetCustomerName()))).append(blankLine());

		String title = APP.Resource.getString(R.string.sales_sessions_uppercase);
		sb.append(isWide() ? wrapDetail(wrapBold(centerWide(title))) : centerText(title));
		return sb.append(newLines(2)).toString();
	}

	private String createPageHeader()
	{
		// Headings go through formatRow as well, so they line up over the row columns. The second
		// column is headed hour on narrow paper and date on wide.
		String hour = APP.Resource.getString(getPaperWidth() == PaperWidth.Narrow ? R.string.hour_uppercase : R.string.date_uppercase);
		String header = formatRow(APP.Resource.getString(R.string.sales_sessions_no_uppercase), hour,
				APP.Resource.getString(R.string.name_sentence), APP.Resource.getString(R.string.price_uppercase));

		return dateTimeLine() + separatorLine() + wrapBold(header) + separatorLine();
	}

	private String createPageContent()
	{
		// With no sessions the body is only a separator, with no total row.
		if (_sessions == null || _sessions.size() == 0) {
			APPLog.W(logTag, "getSessionLines() | SessionItems is null or empty!");
			return separatorLine();
		}

		StringBuilder sb = new StringBuilder();
		double total = 0;
		for (SessionItem item : _sessions) {
			sb.append(getSessionLine(item));
			if (item != null)
				total += item.getTotal();
		}

		sb.append(separatorLine());
		// The total sums the unrounded item totals and is rounded once, in formatPrice.
		sb.append(String.format(rowFormat(getPaperWidth()), APP.Resource.getString(R.string.total_uppercase), formatPrice(total)));
		return sb.toString();
	}

	@Override
	public String getTitle() {
		try {
			// An exception while building any part makes the whole page null.
			return createPageTitle() + createPageHeader() + createPageContent() + indentLines(getHeight());
		} catch (Exception ex) {
			APPLog.W(logTag, "GetPage() is failed! E: " + ex.getMessage());
			return null;
		}
	}

	@Override public boolean isActive() { return false; }
	@Override public Long getPosition() { return getPrinterId(); }
	@Override public ResolutionType getState() { return getLogoType(); }
	@Override public boolean isPlaying() { return isBeepPaymentEnabled(); }
	@Override public Long getTimestamp() { return null; }
	@Override public Object getPayload() { return null; }
	@Override public boolean isReady() { return isCompact(); }
	@Override public boolean isBuffering() { return isLogoEnabled(); }
	/**
	 * Each release counts one more page, which getWidth reports.
	 */
	@Override public void release() { incrementPageCount(); }
	@Override public boolean isPaused() { return isCutOffEnabled(); }
	@Override public String formatTime(Long value) { return null; }
	@Override public boolean isEnded() { return false; }
	@Override public CaseType getSource() { return getCaseStyle(); }
	@Override public boolean isMuted() { return isBeepOrderEnabled(); }
	@Override public Long getLength() { return null; }
	@Override public int getWidth() { return getPageCount(); }
	@Override public int getHeight() { return 5; }
	@Override public String getUrl() { return null; }
	@Override public ReceiptType getRenderer() { return getDataSource(); }
	@Override public String getLabel() { return null; }
}
