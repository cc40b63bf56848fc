/*
 * Renders an Order as a plain-text order ticket. getTitle drives the work, joining four blocks in
 * order: a title block, a header block, the item list with the order note, and a footer of feed
 * lines. Each block is built by helpers that read the base PrintSetting, paper width and template,
 * plus app-wide lookups for tables, accounts, products and staff. A helper returns EMPTY when its
 * setting or data is absent. The page is rebuilt and logged on every getTitle call, including from
 * toString.
 */
package receipt;

import app.APP;
import app.APPLog;

import app.print.base.PercentParser;
import app.print.base.PrintPageBase;
import app.print.base.PrintTextUtils;

import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;
import app.print.setting.TemplateType;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.DeliveryMethod;
import enums.OrderSource;
import enums.PaymentType;
import enums.ProductType;
import enums.ResolutionType;
import enums.SalesStatus;

import java.util.ArrayList;

import listeners.Groupable;

import model.Account;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.PrintSetting;
import model.Product;
import model.Table;

import utility.CommonMethods;

public class OrderReceipt extends PrintPageBase
{	

	/**
	 * A new Order built from the one passed to the constructor; every build helper reads it.
	 */
	private Order order;
		
	@Override
	public ReceiptType getRenderer() {
		return ReceiptType.OrderReceipt;
	}
	
	@Override
	public CaseType getSource() {
		return getCaseStyle();
	}
	
	@Override
	public boolean isActive() {
		return isBarcodeEnabled();
	}
	
	@Override
	public boolean isBuffering() {
		return isLogoEnabled();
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
	public Long getPosition() {
		return getPrinterId();
	}
	
	@Override
	public boolean isReady() {
		return isCompact();
	}
	
	@Override
	public void release() {
		
		incrementPageCount();
	}
	
	@Override
	public ResolutionType getState() {
		return getLogoType();
	}
	
	@Override
	public int getHeight() {
		
		// The ticket's height is the base padding value.
		return super.getPadding();
	}
	
	@Override
	public int getWidth() {
		return getPageCount();
	}
	
	/**
	 * setTitle stores the order description on the base, but getTitle below is overridden to build
	 * the full page, so that stored value is not what getTitle returns.
	 */
	public OrderReceipt(Order order) {
		setDataSource(ReceiptType.OrderReceipt);
		setTitle(order.getDescription());
		setOrder(order);
	}
	
	/**
	 * Returns the header text of the print setting.
	 * @return header text
	 */
	@Override protected String getHeaderText()
	{
		PrintSetting setting = this.getPrintSetting();
		
		// Without a print setting there is no header; a null header text from the setting is
		// handled by buildHeader.
		if(setting == null)
			return EMPTY;
		
		return setting.getHeaderText();
	}
	
	/**
	 * Builds the centered header text line.
	 * @return builder string
	 */
	private String buildHeader()
	{
		String text = this.getHeaderText();
                
		// A null or empty header produces nothing at all, not even the trailing blank line.
		if (text == null || text.isEmpty())
			return EMPTY;
                
		StringBuilder builder = new StringBuilder();
		String header = centerText(text);
		String newLine = blankLine();
		builder.append(header).append(newLine);
		return builder.toString();
	}

	/**
	 * Builds the delivery type line for package orders.
	 * @return builder string
	 */
	private String buildDeliveryType()
	{
		// Only package orders that carry a delivery type get this line.
		if(this.order == null || !this.order.isPackage() || this.order.getDeliveryType() == null)
			return EMPTY;
		
		Integer typeID = this.order.getDeliveryType();
		DeliveryMethod type = DeliveryMethod.GetDeliveryType(typeID);
		// Starts empty, so an unmatched or unknown type still prints a centered empty line plus a
		// blank line.
		String typeShort = "";
		
		if (type != null)
		{
			switch (type)
			{
				// The courier and Restaurant types print their enum constant name; Delivery and
				// Collection print localized strings.
				case YsVale:
					typeShort = type.name();
					break;
				
				case GetirKurye:
					typeShort = type.name();
					break;
				
				case Delivery:
					typeShort = resources.getString(R.string.delivery_default_capitalize);
					break;
				
				case Collection:
					typeShort = resources.getString(R.string.delivery_collection_capitalize);
					break;
					
				case Restaurant:
					typeShort = type.name();
					break;
			} 
		}
		
		// Wide mode centers with centerWide and adds bold and detail markup; otherwise the text is
		// plainly centered.
		if(this.isWide())
			typeShort = wrapDetail(wrapBold(centerWide(typeShort)));
		else
			typeShort = centerText(typeShort);

		String newLine = blankLine();
		return typeShort + newLine;
	}

	/**
	 * 
	 * @return builder string
	 */
	private String buildFooter()
	{
		PrintSetting setting = this.getPrintSetting();
		
		if(setting == null)
			return EMPTY;
		
		String text = setting.getFooterText();
                
		if(text == null || text.isEmpty())
			return EMPTY;
		
		// One newline separates the footer text from the content above it.
		int count = 1;
		String newLines = PrintPageBase.newLines(count);
		
		String footer = centerText(text);
		return newLines + footer;
	}
	
	/**
	 * Create the current staff string
	 * @return builder string
	 */
	private String buildStaffLine()
	{
		PrintSetting setting = this.getPrintSetting();
		
		if (setting == null)
			return EMPTY;
		
		if (!setting.showStaff())
			return EMPTY;

		// Prefers the staff recorded for this order id and falls back to the currently signed-in
		// staff.
		CustomerStaff staff = AppConfig.Customers.getStaff(this.getOrderId());
		
		if(staff == null)
			staff = CustomerConfig.GetCurrentStaff();
		
		if(staff == null)
			return EMPTY;
		
		String staffName = staff.getName() + " " + staff.getSurname();

		return formatLine(resources.getString(R.string.personnel_sentense) + ": " + staffName);
	}
	
	/**
	 * Checks the sales status and returns its text data for print.
	 * @param status the sales status
	 * @return
	 */
	private String getStatusText(SalesStatus status)
	{
		String statusText = EMPTY;
		
		// Only Gifted, Returned and Cancelled map to text; every other status yields EMPTY.
		switch (status)
		{
			case Gifted:
				statusText = resources.getString(R.string.gift_for_print_uppercase);
				break;
				
			case Returned:
				statusText = resources.getString(R.string.return_for_print_uppercase);
				break;
				
			case Cancelled:
				statusText = resources.getString(R.string.cancel_for_print_uppercase);
				break;
		}
		
		return statusText;
	}
	
	@Override
	public Long getTimestamp()
	{
		// The order ticket has no timestamp, formatted time or label, so these return null.
		return null;
	}
	
	@Override
	public String formatTime(Long timestamp)
	{
		return null;
	}
	
	@Override
	public String getLabel()
	{
		return null;
	}
	
	private String formatComments(OrderItem item, String format)
	{
		String comment = item.getComment();
		StringBuilder builder = new StringBuilder();
                
		if (comment == null || comment.isEmpty())
			return builder.toString();
		
		// Commas are replaced by '\n' before the split on NEWLINE, so "no onion, extra cheese"
		// yields two pieces. Each piece is trimmed and passed through the item's second-line
		// format.
		String line = comment.replace(',', '\n');
		
		String[] lines = line.split(NEWLINE);

		for(int i = 0; i < lines.length; i++)
		{
			line = lines[i];
			
			// Skips empty pieces, such as those left by two commas in a row.
			if(line == null || line.isEmpty())
				continue;
			
			line = line.trim();
			line = String.format(format, line);
			
			// In big-wide mode each comment line gets its own detail markup.
			if(this.isBigWide())
				line = wrapDetail(line);
			
			builder.append(line);
		}
		
		return builder.toString();
	} 
	
	/**
	 * Formats the given features for print.
	 * Returns one feature text per line.
	 * @param format the format text.
	 * @param features the features
	 * @return
	 */
	private String formatFeatures(String format, String features)
	{
		StringBuilder builder = new StringBuilder();
		
		if(features == null)
			return builder.toString();
			
		if(format == null)
			return builder.toString();

		// Unlike formatComments, empty pieces are not skipped. With "  + %-44s\n", the input
		// "Large, Spicy" gives two "  + " lines, padded to 44 characters.
		String[] array = features.split(",");
		
		for(String k : array)
		{
			if(k == null)
				continue;
			
			String t = k.trim();
			builder.append(String.format(format, t));
		}
		
		return builder.toString();
	}
	
	/**
	 * Formats an order item with its quantity, status, features and comments.
	 * @param item the order item
	 * @return item text
	 */
	private String formatItemLine(OrderItem item)
	{
		if(item == null || item.getProductName() == null)
			return EMPTY;
		
		PaperWidth width = getPaperWidth();
		
		String productName = item.getProductName();
		
		// Special characters are stripped before the name length is measured for splitting below.
		productName = PrintTextUtils.stripSpecialChars(productName);
		
		StringBuilder builder = new StringBuilder();
		TemplateType type = getTemplate();
		SalesStatus status = item.getReceiptProductStatus();
		
		// The product lookup only decides whether the quantity is shown by weight.
		Product product = AppConfig.Menus.getProduct( item.getProductID() );
		boolean gram = product != null && product.isGramProduct();
		
		
		String productQuantity = CommonMethods.getRoundedString(item.getQuantity());
		
		if(gram)
		{
			// A weight under one unit is printed in grams: 0.25 becomes (int)(250.0), shown as
			// "250 g". A weight of 1 or more keeps the rounded string with " kg" added.
			if( item.getQuantity() < 1.0 )
			{
				productQuantity = (int) (item.getQuantity() * 1000.0) + " g";
			}
			else
			{
				productQuantity = productQuantity + " kg";
			}
		}
		
		String formatLine1 = EMPTY;
		String formatLine2 = EMPTY;
		
		// Template1 prints the name first with the quantity right-aligned; other templates print
		// "qty x name". The Narrow check comes last, so it overrides the big-wide choice.
		if (type.equals(TemplateType.Template1))
		{
			if (isBigWide())
			{		
				formatLine1 = " %-17s%6s\n";
				formatLine2 = " %-23s\n";
			}
			else
			{
				formatLine1 = "  %-34s%12s\n";
				formatLine2 = "  + %-44s\n";
			}
			
			if (width.equals(PaperWidth.Narrow))
			{
				formatLine1 = "  %-20s%10s\n";
				formatLine2 = "  + %-28s\n";
			}
		}
		else
		{
			if (isBigWide())
			{
				formatLine1 = " %2s x %-18s\n";
				formatLine2 = "      %-18s\n";
			}
			else
			{
				formatLine1 = "  %2s x %-41s\n";
				formatLine2 = "       %-41s\n";
			}
			
			if (width.equals(PaperWidth.Narrow))
			{
				formatLine1 = "  %-4s %-25s\n";
				formatLine2 = "       + %-23s\n";
			}
		}
		
		//Message Area
		if (item.getType() == ProductType.Message.getType())
		{
			String text = EMPTY;
			String lines = EMPTY;
			
			if (type.equals(TemplateType.Template1))
			{
				text = String.format(formatLine1, productName, productQuantity);
			}
			else
			{				
				text = String.format(formatLine1, productQuantity, productName);
			}
			
			// In big-wide mode the formatted line is replaced by the bold product name alone, so
			// the quantity and trailing newline are dropped.
			if (this.isBigWide())
			{
				text = wrapBold(productName);
				text = wrapDetail(text);
			}
			
			lines = formatComments(item, formatLine2);
			
			if (lines.length() > 0)
			{
				builder.append(text);
				builder.append(lines);
			}
			else
			{
				builder.append(text);
			}
			
			return builder.toString();
		}
		
		// firstLineLength comes from PercentParser.parseMaxPercent on formatLine1. A longer name
		// is cut into a first part of that length and a second part of at most the same length.
		// With 34 and an 80-character name, the parts are 0–33 and 34–67, and characters 68–79 are
		// dropped.
		int firstLineLength = PercentParser.parseMaxPercent(formatLine1);
		int secondLineLength = firstLineLength;
		
		String firstLine = productName;
		String secondLine = EMPTY;
		
		if (productName.length() > firstLineLength)
		{
			secondLineLength = productName.length() - firstLineLength;
			secondLineLength = Math.min(secondLineLength, firstLineLength);
			
			firstLine = productName.substring(0, firstLineLength);
			secondLine = productName.substring(firstLineLength, firstLineLength + secondLineLength);
		}
		
		if (type.equals(TemplateType.Template1))
		{
			builder.append(String.format(formatLine1, firstLine, productQuantity));
		}
		else
		{			
			builder.append(String.format(formatLine1, productQuantity, firstLine));
		}
		

		if (secondLine.length() > 0)
			builder.append(String.format(formatLine2, secondLine));

		// Cancelled or returned items get a status line. Otherwise, a package item on a
		// non-package order gets the package label.
		if (status.equals(SalesStatus.Cancelled) || status.equals(SalesStatus.Returned))
		{			
			builder.append(String.format(formatLine2, getStatusText(status)));
		}
		else if (!order.isPackage() && item.isPackage())
		{
			builder.append(String.format(formatLine2, APP.Resource.getString(R.string.package_uppercase)));
		}

		String text = builder.toString();
		
		// Bold and detail markup wrap the whole block built so far, including the status or
		// package line.
		if(this.isBigWide())
			text = wrapDetail(wrapBold(text));

		// Items whose status is not Default return here, so their features and comments are not
		// printed.
		if (!status.equals(SalesStatus.Default))
		{
			return text;
		}

		if (item.hasFeatures())
		{
			String features = formatFeatures(formatLine2, item.getFeatureName());
			// In big-wide mode features get detail markup but not bold.
			text += this.isBigWide() ? wrapDetail(features) : features;
		}
		
		String lines = formatComments(item, formatLine2);
		
		if (lines.length() > 0)
		{
			text += lines;
		}
		
		return text;
	}
	
	/**
	 * Build order items string
	 * @return order items string
	 */
	private String buildItems()
	{
		StringBuilder builder = new StringBuilder();
		
		if (order == null)
			return EMPTY;
		
		boolean grouppingEnabled = AppConfig.Config.isGrouppingProductsEnabled();
		
		// With grouping on, grouped output replaces this loop entirely.
		if (grouppingEnabled)
			return buildGroupedItems();
		
		for (OrderItem item : order.getOrderItems())
		{
			// Null items, deleted items and items without a product name are left off the ticket.
			if(item == null)
				continue;
			
			if(item.isDeleted())
				continue;
			
			if(item.getProductName() == null)
				continue;
			
			String text = formatItemLine(item);
			
			if(text == null)
				continue;
			
			builder.append(text);
		}
		
		return builder.toString();
	}
	
	/**
	 * Builds the paper title from the order type, or the cancel/return label.
	 * @return paper title
	 */
	private String buildPaperTitle()
	{
		// Sources not listed in the switch keep the generic order-paper title.
		OrderSource type = OrderSource.GetOrderType(order.getOrderType());
		
		String title = APP.Resource.getString(R.string.order_paper_uppercase);
		
		switch (type)
		{
			case RegisterOrder:
				title = APP.Resource.getString(R.string.order_sales_uppercase);
				break;
				
			case PackageOrder:
				title = APP.Resource.getString(R.string.package_paper_uppercase);
				break;
			
			case YemekSepeti:
				title = APP.Resource.getString(R.string.yemeksepeti_title);
				break;
			
			case Getiryemek:
				title = APP.Resource.getString(R.string.getiryemek_title);
				break;

			case GetirCarsi:
				title = APP.Resource.getString(R.string.getir_carsi_text);
				break;

			case UberEats:
				title = APP.Resource.getString(R.string.ubereats_title);
				break;

			case Deliveroo:
				title = APP.Resource.getString(R.string.deliveroo_title);
				break;

			case Trendyol:
				title = APP.Resource.getString(R.string.trendyol_title);
				break;

			case MobileApp:
				title = APP.Resource.getString(R.string.mobile_order_title);
				break;	
				
			case WebStore:
				title = APP.Resource.getString(R.string.web_store_title);
				break;
		}

		// Any cancelled or returned item replaces the source title with that status label.
		String statusText = getStatusLabel();
                
		if (!statusText.isEmpty())
			title = statusText;
		
		String page = title;
		
		if(this.isWide())
			page = wrapDetail(wrapBold(centerWide(title)));
		else
			page = centerText(title);
		
		String newLine = blankLine();
		page += newLine;
		
		return page;
	}
	
	/**
	 * @return check number string
	 */
	private String buildCheckNumber()
	{
		Long longOrderID = order.getSessionLID();
		
		// Orders without a session id print no check number line.
		if(longOrderID == null)
			return EMPTY;
		
		String returnString = APP.Resource.getString(R.string.check_no_capitalize) + ": #" + Order.getShortOrderID(longOrderID);
		return formatLine(returnString);
	}
	
	/**
	 * @return table line string
	 */
	private String buildTableLine()
	{
		PrintSetting setting = this.getPrintSetting();
		
		// Needs showTable. Package orders are skipped here because buildTableAndPayment prints
		// their table.
		if(setting == null || !setting.showTable())
			return EMPTY;
		
		String customText;
                
		Table table = AppConfig.Tables.getTableByID(order.getTableID());
             
		if (table == null)
			return EMPTY;
		
		if (order.isPackage())
			return EMPTY;
		
		String tableText = setting.showTableName() ? table.getName() : "";
		String tableNo = setting.showTableNo() ? String.valueOf(table.getNumber()) : "";
		
		// When the order has a name but no account attached, that name replaces the table name.
		if (order != null && order.getName() != null && order.getAccountID() == null)
		{				
			tableText = order.getName();
		}
		
		// An empty name falls back to the localized "Table" word. With the name hidden and number
		// 5 this prints that word plus " #5"; with the number hidden the line ends in " #".
		tableText = tableText.isEmpty() ? APP.Resource.getString(R.string.table_capitalize) : tableText;
		customText = tableText + " #" + tableNo;
		
		if(this.isWide())
			customText = wrapDetail(wrapBold(centerWide(customText)));
		else
			customText = centerText(customText);

		String newLine = blankLine();
		customText += newLine;
		
		return customText;
	}
	
	/**
	 * @return package table and payment type lines
	 */
	private String buildTableAndPayment()
	{
		if(this.order == null || !this.order.isPackage())
			return EMPTY;	
		
		PrintSetting setting = getPrintSetting();
		
		StringBuilder builder = new StringBuilder();
		
		// A null setting still prints the package table line, but as only "#" because the name and
		// number both need the setting.
		if (setting == null || setting.showTable())
		{
			Table table = AppConfig.Tables.getTableByID(order.getTableID());
			
			String code = "";
			
			if (table != null)
			{
				if (setting != null && setting.showTableName())
				{
					code = table.getName();
				}
				
				code += " #";
				
				if (setting != null && setting.showTableNo())
				{
					code += table.getNumber();
				}
				
				builder.append(formatLine(APP.Resource.getString(R.string.package_capitalize) + ": " + code));
			}
		}
		
		if (this.order.getPaymentType() != null)
		{
			// The payment type id is mapped to a PaymentType, and its resource string is printed.
			PaymentType payment = PaymentType.GetPaymentType(this.order.getPaymentType());
			int resourceID = payment.getResourceID();
			String paymentText = resources.getString(resourceID);
			String text = (resources.getString(R.string.payment_type_capitalize) + ": " + paymentText);
			text = formatLine(text);
			builder.append(text);
		}
		
		return builder.toString();
	}

	/**
	 * Build guest count line
	 * @return guest count string
	 */
	private String buildGuestCount()
	{
		// Requires both the app-wide guest-count switch and the setting's showCover flag; package
		// order sources print no count.
		if(!APP.Config.isShowGuestCount())
			return EMPTY;
		
		PrintSetting setting = this.getPrintSetting();
		
		if(setting == null || !setting.showCover())
			return EMPTY;
                
		if (OrderSource.GetOrderType(order.getOrderType()).isPackage())
			return EMPTY;
		
		int couvert = order.getCouvert();
		
		// A zero cover count is printed as 1.
		if (couvert == 0)
			couvert = 1;
                
		String customText = resources.getString(R.string.house_charge_capitalize) + ": " + couvert;
		customText = formatLine(customText);
		
		return customText;
	}

	/**
	 * Build order note line
	 * @return order note string
	 */
	private String buildNote()
	{
		// The note text comes from the base getTitle2.
		String orderNote = this.getTitle2();
		
		if (orderNote == null)
			return EMPTY;
                
		if (orderNote.length() == 0)
			return EMPTY;
		
		PaperWidth width = getPaperWidth();
		
		StringBuilder builder = new StringBuilder();
		
		// Wrapped to the paper's wide characters-per-line count; the note is printed after a
		// separator line.
		String text = CommonMethods.getStringAsLines(orderNote, width.getCharsPerLineWide(), true, 2, false);
		
		// Check if the wrapped note is empty
		if (text.length() == 0)
			return EMPTY;

		String line = separatorLine();
		builder.append(line).append(text);
		return builder.toString();
	}
      
	/**
	 * Build the Page Header 
	 * @return Page header string
	 */
	private String buildPageHeader()
	{
		StringBuilder builder = new StringBuilder();
		
		try
		{
			// The staff line is built first but appended last, after date/time, check number and
			// guest count.
			String staffLine = buildStaffLine();
			String dateTimeLine = dateTimeLine();
			String checkNumber = buildCheckNumber();
			String guestCount = buildGuestCount();
			
                        builder.append(dateTimeLine);
                        builder.append(checkNumber);
                        builder.append(guestCount);
			builder.append(staffLine).append(separatorLine());
		}
		catch(Exception ex)
		{
			APPLog.W(logTag, "createPageHeader() is failed! E: " + ex.getMessage());
			return EMPTY;
                }
		
		return builder.toString();
	}
	
	/**
	 * Build the Page Title: Header, Company Title, Paper Title, DeliveryType, Table, Payment Type, Account Info
	 * @return Page Title
	 */
	private String buildPageTitle()
	{
		StringBuilder builder = new StringBuilder();
		
		try
		{
			String header = buildHeader();
			String companyTitle = buildTitle();
			String paperTitle = buildPaperTitle();
			String deliveryType = buildDeliveryType();
			String tableNo = buildTableLine();
			String tableNamePaymentType = buildTableAndPayment();
			String accountInfo = buildAccountInfo();
                        
			builder.append(header);
			builder.append(companyTitle);
			builder.append(paperTitle);
			builder.append(deliveryType);
			builder.append(tableNo);
			builder.append(tableNamePaymentType);
			builder.append(accountInfo);
                        
			// The separator follows only when account info or package table/payment lines were
			// printed.
			if(!accountInfo.isEmpty() || !tableNamePaymentType.isEmpty())
				builder.append(separatorLine());
                        
		}
		catch(Exception ex)
		{
			APPLog.W(logTag, "createPageTitle() is failed! E: " + ex.getMessage());
			return EMPTY;
		}
		
		return builder.toString();
	}
	
	private String buildPageContent()
	{
		StringBuilder builder = new StringBuilder();

		try
		{
			String items = buildItems();
			String note = buildNote();
			
			builder.append(items);
			builder.append(note);
			// A separator always closes the item list, even when there are no items or note.
			builder.append(separatorLine());
		}
		catch(Exception ex)
		{
			APPLog.W(logTag, "createPageContent() is failed! E: " + ex.getMessage());
			return EMPTY;
		}
		
		return builder.toString();
	}
	
	private String buildPageFooter()
	{
		// Feed lines after the footer: 2 when barcode is enabled, otherwise 5.
		int footerSize = this.isBarcodeEnabled() ? 2 : 5;
		
		StringBuilder builder = new StringBuilder();
		String footer = buildFooter();
		String lines = indentLines(footerSize);
		
		if(footer == null || footer.isEmpty())
		{
			builder.append(lines);
		}
		else
		{
			builder.append(footer).append(lines);
		}
		
		return builder.toString();
	}
        
	private String buildTitle()
	{
		PrintSetting setting = getPrintSetting();
		
		if(setting == null || !setting.isTitleEnable())
			return EMPTY;
		
		String customerName = CustomerConfig.GetCustomerName();
		// The customer name is wrapped in bold markup before centering.
		customerName = wrapBold(customerName);
		customerName = centerText(customerName);
		
		customerName += blankLine();
		
		return customerName;
	}
	
	/**
	 * Builds the account info lines (name, phones and, for package orders, the address).
	 * @return account info string
	 */
	private String buildAccountInfo()
	{
		PrintSetting setting = getPrintSetting();
		
		if (setting == null)
			return EMPTY;
		
		if (!setting.isAccountEnable())
			return EMPTY;
		
		// When narrow width is forced, the compact form is used, which has no address lines.
		if(this.isNarrowForced())
			return buildAccountInfoCompact();
		
		Account account = AppConfig.Accounts.getAccountByID(order.getAccountID());

		if (account == null)
			return EMPTY;

		String name;

		PaperWidth width = getPaperWidth();
		StringBuilder builder = new StringBuilder();

		name = account.getName();
		name = formatLine(resources.getString(R.string.name_sentence) + ": " + name);
		
		builder.append(name);

		String telephone = account.getTelephone();
		String cellphone = account.getCellphone();

		if (telephone != null && !telephone.trim().isEmpty())
		{
			String phone = CommonMethods.FormatStringAsPhoneNumber(telephone);
			phone = formatLine(resources.getString(R.string.phone_sentence) + ": " + phone);
			builder.append(phone);
		}

		if (cellphone != null && !cellphone.trim().isEmpty())
		{
			// The cellphone is printed only when it differs from the telephone.
			if(!cellphone.equals(telephone))
			{
				String phone = CommonMethods.FormatStringAsPhoneNumber(cellphone);
				phone = formatLine(resources.getString(R.string.phone_sentence) + ": " + phone);
				builder.append(phone);
			}
		}
                
		// Address lines are printed only for package orders. The address is joined with the
		// district, has the street added for the "GB" locale, and is wrapped to the wide line
		// width.
		if (order != null && order.isPackage())
		{
			String address = account.getAddress();

			if(address == null)
				address = "";
			
			String district = account.getDistrict();
                
			if (district != null && !district.trim().isEmpty())
				address += " " + district;

			if (!address.trim().isEmpty())
			{
				address = resources.getString(R.string.address_sentense) + ": " + address;
				
				if (AppConfig.Setting.getLocale().equals("GB"))
				{
					String street = account.getStreet();
                                
					if (street != null && !street.trim().isEmpty())
						address = address + " - " + street;
				}
				
				address = CommonMethods.getStringAsLines(address, width.getCharsPerLineWide(), true, 2, true);
				builder.append(address);
			}
			
                        String city = account.getCityTown();
                        
			if (city != null && !city.isEmpty())
			{
				city = resources.getString(R.string.city_placeholder) + ": " + city;
				city = formatLine(city);
				builder.append(city);
			}
			
                        String postCode = account.getPostCode();
                        
			if (postCode != null && !postCode.trim().isEmpty())
			{
				postCode = resources.getString(R.string.postcode_uppercase) + ": " + postCode;
				postCode = formatLine(postCode);
				builder.append(postCode);
			}
                        
			return builder.toString();
		}

		return builder.toString();
	}
	
	private String buildAccountInfoCompact()
	{
		Account account = AppConfig.Accounts.getAccountByID(order.getAccountID());

		if (account == null)
			return EMPTY;
		
		String name = EMPTY;
		StringBuilder builder = new StringBuilder();
		
		// The name is compressed to 30 characters. Lines here end in NEWLINE instead of going
		// through formatLine.
		name = CommonMethods.getCompressName(30, account.getName());
                
		name = resources.getString(R.string.name_sentence) + ": " + name;
		builder.append(name).append(NEWLINE);
            
		String telephone = account.getTelephone();
		String cellphone = account.getCellphone();
                
		if (telephone != null && !telephone.trim().isEmpty())
		{
			String phone = CommonMethods.FormatStringAsPhoneNumber(telephone);
			phone = resources.getString(R.string.phone_sentence) + ": " + phone;
			builder.append(phone).append(NEWLINE);
                } 
		
		if (cellphone != null && !cellphone.trim().isEmpty())
		{
			if (!cellphone.equals(telephone))
			{
				String phone = CommonMethods.FormatStringAsPhoneNumber(cellphone);
				phone = resources.getString(R.string.phone_sentence) + ": " + phone;
				builder.append(phone).append(NEWLINE);
			} 
		}
		
		return builder.toString();
	}
	
	/**
	 * @return builder string
	 */
	private String buildGroupTitle(Groupable group, boolean newLinePrefix)
	{
		StringBuilder builder = new StringBuilder();
		
		String title = wrapBold(formatLine(group.getGroupableTitle()));
		
		// Every group title except the first is preceded by a separator line.
		if(newLinePrefix)
		{
			builder.append(separatorLine());
		}
		
		builder.append(title);

		return builder.toString();
	}
	
	private String buildGroupedItems()
	{
		StringBuilder builder = new StringBuilder();
		
		// Order.GroupItems returns a mixed list: entries of type 1 are group titles, and the rest
		// are cast to OrderItem.
		ArrayList<Groupable> items = Order.GroupItems(order.getOrderItems());
                
		for (Groupable groupableItem : items)
		{
			if(groupableItem == null)
				continue;
			
			int groupableType = groupableItem.getGroupableType();
			
			// Group title entry
			if (groupableType == 1)
			{
				// indexOf returns the first equal entry, so only the list's first entry skips the
				// separator.
				boolean newLine = items.indexOf(groupableItem) != 0;
				String text = buildGroupTitle(groupableItem, newLine);
				builder.append(text);
				continue;
			}

			OrderItem item = (OrderItem) groupableItem;

			if (item.isDeleted())
				continue;

			if (item.getProductName() == null)
				continue;

			String text = formatItemLine(item);
			
			if(text == null)
				continue;
			
			builder.append(text);
		}
		
		return builder.toString();
	}
	
	public Order getOrder()
	{
		return order;
	}
	
	private void setOrder(Order order)
	{
		// A null order is only logged, and the field stays null.
		if (order == null)
		{
			APPLog.W(logTag, "setOrder() | Order is NULL!");
			return;
		}
		
		// Stores a new Order built from the argument rather than the caller's instance.
		this.order = new Order(order);
	}
	
	public String getStatusLabel()
	{
		if(order == null || order.getOrderItems() == null)
			return EMPTY;
		
		// The first cancelled or returned item decides the label, with cancelled checked before
		// returned on each item. For items [returned, cancelled] the result is the return label.
		for (OrderItem item : getOrder().getOrderItems())
		{
			if (item.isCancelled())
			{
				return APP.Resource.getString(R.string.cancel_uppercase);
			}
			else if (item.isReturned())
			{
				return APP.Resource.getString(R.string.return_uppercase);
			}
		}
		
		return EMPTY;
	}

	@Override
	public String toString()
	{
		// Calls getTitle, so it rebuilds and logs the whole page.
		return "OrderReceipt: " + NEWLINE + getTitle();
	}

	@Override
	public String getUrl()
	{
		// The URL is an order code built from the session id.
		return PrintTextUtils.buildOrderCode(order.getSessionLID());
	}

	@Override
	public Object getPayload()
	{
		return null;
	}

	@Override
	public Long getLength()
	{
		return null;
	}

	@Override
	public boolean isEnded()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		StringBuilder builder = new StringBuilder();
		
		// The title block comes before the date/time header block, then content, then footer.
		String pageTitle = buildPageTitle();
		String pageHeader = buildPageHeader();
		String pageContent = buildPageContent();
		String pageFooter = buildPageFooter();
		
		builder.append(pageTitle);
		builder.append(pageHeader);
		builder.append(pageContent);
		builder.append(pageFooter);
		
		// An empty page is logged and reported as null.
		if(builder.length() == 0)
		{
			APPLog.W(logTag, "GetPage() | Page is NULL!");
			return null;
		}
		
		String page = builder.toString();
		// The full page text is logged at info level on every call.
		APPLog.I(logTag, "GetPage() | Page: \n" + page);
		return page;
	}
}
