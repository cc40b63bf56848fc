/*
 * Builds an HTML receipt for an order from an HTML template. Sections are taken from the template
 * and their @ placeholders are replaced with customer, product, date and total values. getTitle
 * joins, in order: header, spacer, date row, an opening table tag, the product rows, a closing
 * tag, a second spacer and the footer. Each section builder parses the template again with Jsoup,
 * selects its part by CSS selector, serializes it and applies chained replaceAll calls. A null
 * template makes every builder return EMPTY. The remaining PlayerControl methods only return fixed
 * values.
 */
package receipt;

import app.APP;

import app.print.base.PrintPageBase;

import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import com.menulux.pos.R;

import config.AppConfig;

import api.PlayerControl;

import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;

import model.Customer;
import model.Order;
import model.OrderItem;
import model.Product;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import utility.ImageSize;
import utility.AppUtils;

public class HtmlReceipt implements PlayerControl {

	/**
	 * Template holding the header and footer tables, the date paragraph and the product table
	 * whose first three rows act as row templates.
	 */
	private String html;
	/**
	 * Taken from AppConfig when the receipt is created; the replace helpers read its fields on
	 * every getTitle call.
	 */
	private Customer customer;
	private Order order;

	public HtmlReceipt(String html, Order order) {
        super();

        this.html = html;
		this.order = order;

		customer = AppConfig.Customers.getCustomer();
    }

    /**
     * replaceAll treats its second argument as a replacement pattern, so customer text is quoted
     * before it is passed in.
     */
    private String replaceCustomerName(String html) {
		// When the title is null, @CustomerName stays in the text. Telephone, address, description
		// and email are blanked instead.
		if (customer.getTitle() != null) {
			html = html.replaceAll("@CustomerName", Matcher.quoteReplacement(customer.getTitle()));
		}

		return html;
	}

	private String replaceTelephone(String html) {
		if (customer.getTelephone() != null) {
			html = html.replaceAll("@Telephone", Matcher.quoteReplacement(customer.getTelephone()));
		} else {
			html = html.replaceAll("@Telephone", "");
		}

		return html;
	}

	private String replaceAddress(String html) {
		if (customer.getAddress() != null) {
			html = html.replaceAll("@Address", Matcher.quoteReplacement(customer.getAddress()));
		} else {
			html = html.replaceAll("@Address", "");
		}

		return html;
	}

	private String replaceDescription(String html) {
		if (customer.getDescription() != null) {
			html = html.replaceAll("@CustomerDescription", Matcher.quoteReplacement(customer.getDescription()));
		} else {
			html = html.replaceAll("@CustomerDescription", "");
		}

		return html;
	}

	private String replaceLogo(String html) {
		// As with the name, @CustomerImagePath is left in place when there is no logo path;
		// otherwise it becomes a file URL.
		if (customer.getLogoPath(ImageSize.x200) != null) {
			html = html.replaceAll("@CustomerImagePath", Matcher.quoteReplacement("file://" + customer.getLogoPath(ImageSize.x200)));
		}

		return html;
	}

	private String replaceEmail(String html) {
		if (customer.getEmail() != null) {
			html = html.replaceAll("@Mail", Matcher.quoteReplacement(customer.getEmail()));
		} else {
			html = html.replaceAll("@Mail", "");
		}

		return html;
	}

	/**
	 * Fills the header row's five placeholders with localized labels from the app resources.
	 */
	private String replaceTableHeaders(String header) {
		header = header.replaceAll("@ProductNameHeader", APP.Resource.getString(R.string.product_name_capitalize))
				.replaceAll("@ProductDescriptionHeader", APP.Resource.getString(R.string.comment_capitalize))
				.replaceAll("@PriceHeader", APP.Resource.getString(R.string.unit_price))
				.replaceAll("@UnitHeader", APP.Resource.getString(R.string.stock_unit_piece_sentense))
				.replaceAll("@TotalItemPriceHeader", APP.Resource.getString(R.string.total_capitalize));

		return header;
	}

	private String buildTotalRow(String totalRow) {
		// The order total is formatted by AppUtils.formatPrice and placed next to the localized
		// total label.
		String orderPrice = AppUtils.formatPrice(order.getTotalPrice());

		return totalRow.replaceAll("@TotalHeader", APP.Resource.getString(R.string.total_capitalize))
			.replaceAll("@TotalPrice", orderPrice);
	}

	private String buildFooter() {
		if (html == null) return PrintPageBase.EMPTY;

		Document htmlDocument = Jsoup.parse(html);

        // Every table with class footer is serialized together; with none, the Jsoup Elements
        // string is empty and so is the footer.
        Elements rows = htmlDocument.select("table.footer");

        String footerString = rows.toString();

        footerString = replaceCustomerName(footerString);
        footerString = replaceLogo(footerString);
        footerString = replaceDescription(footerString);
		footerString = replaceAddress(footerString);
		footerString = replaceTelephone(footerString);
		footerString = replaceEmail(footerString);

		return footerString;
	}

	private String buildDateRow() {
		if (html == null) return PrintPageBase.EMPTY;

		Document htmlDocument = Jsoup.parse(html);

        Elements rows = htmlDocument.select("p.daterow");

        String dateRow = rows.toString();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Day number, full month name in the default locale and year, separated by spaces; read at
        // each call.
        String dateString = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " "
         + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " "
         + String.valueOf(calendar.get(Calendar.YEAR));

        dateRow = dateRow.replaceAll("@Date", dateString);

		return dateRow;
	}

	private String buildSpacer() {
		if (html == null) return PrintPageBase.EMPTY;

		// Used twice by getTitle, once after the header and once before the footer.
		return "<p>&nbsp</p>";
	}

	private String closeTable() {
		if (html == null) return PrintPageBase.EMPTY;

		return "</tbody></table>";
	}

	private String openTable() {
		if (html == null) return PrintPageBase.EMPTY;

		// Only rows are copied from the template, so the product rows are wrapped in this freshly
		// written table with fixed styling.
		return "<table class=\"producttable\" style=\"border-width:1px;border-color:#d2d2d2\" bordercolor=\"gray\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tbody>";
	}

	/**
	 * Repeats the item row template once for each order item that is not returned, gifted or
	 * cancelled, and joins the filled copies. An empty or null item list returns the template row
	 * unfilled. If every item is skipped, the result is an empty string.
	 */
	private String buildItemRows(String groupRow) {
		ArrayList<OrderItem> itemRows = order.getOrderItem();

		if (itemRows == null || itemRows.size() <= 0) return groupRow;

		String allItemRows = "";

		int size = itemRows.size();
		for (int i = 0; i < size; i++) {
			OrderItem item = itemRows.get(i);
			if (item.isReturned() || item.isGifted() || item.isCancelled()) continue;

			String totalItemRow = groupRow;

			Product product = AppConfig.Menus.getProduct(item.getProductID());

			try {
				String imagePath = product.getImageStoragePath(ImageSize.x200);
				// A missing image path is sent to the catch branch, which blanks the path and uses
				// height 40 instead of 128.
				if (imagePath == null) throw new NullPointerException();
				totalItemRow = totalItemRow.replaceAll("@ProductImagePath", "file://" + imagePath).replaceAll("@ProductImageHeight", "128");
			} catch (NullPointerException ex) {
				totalItemRow = totalItemRow.replaceAll("@ProductImagePath", "").replaceAll("@ProductImageHeight", "40");
			}

			String price = AppUtils.formatPrice(product.getPrice());
			String quantity = AppUtils.formatPrice(item.getQuantity());
			String totalPrice = AppUtils.formatPrice(item.getTotalPrice());

			String productName = product.getName();
			String productDescription = item.getFeatureName();

			if (productDescription == null) {
				totalItemRow = totalItemRow.replaceAll("@ProductName", Matcher.quoteReplacement(productName)).replaceAll("@Price", price);
			} else {
				// With a feature, the name carries the feature name. The unit price adds the
				// feature price spread over the quantity: price 10, feature price 4 and quantity 2
				// give 10 + 4 / 2 = 12.
				totalItemRow = totalItemRow.replaceAll("@ProductName", Matcher.quoteReplacement(productName + " " + productDescription)).replaceAll("@Price", AppUtils.formatPrice(product.getPrice() + (item.getFeaturePrice()) / item.getQuantity()));
			}

			// The description placeholder is blanked because any feature name is already appended
			// to the product name.
			totalItemRow = totalItemRow.replaceAll("@ProductDescription", "")
					.replaceAll("@Unit", quantity)
					.replaceAll("@OrderPrice", totalPrice);

			allItemRows += totalItemRow;
		}

		return allItemRows;
	}

    /**
     * In each table.producttable, tr:eq(0), tr:eq(1) and tr:eq(2) pick the rows at sibling index
     * 0, 1 and 2. These act as the header, the item template and the total template. Only the rows
     * are returned; openTable and closeTable supply the table tags.
     */
    private String buildProductTable() {
		if (html == null) return PrintPageBase.EMPTY;

		Document htmlDocument = Jsoup.parse(html);

		Elements rows = htmlDocument.select("table.producttable tr:eq(0)");
		String groupHeaderRow = rows.toString();

        rows = htmlDocument.select("table.producttable tr:eq(1)");
        String groupItemRowHolder = rows.toString();

		rows = htmlDocument.select("table.producttable tr:eq(2)");
		String groupTotalRowHolder = rows.toString();

		groupHeaderRow = replaceTableHeaders(groupHeaderRow);

		String itemRows = buildItemRows(groupItemRowHolder);

		String totalRow = buildTotalRow(groupTotalRowHolder);

        String returnString = groupHeaderRow + itemRows + totalRow;

        return returnString;
    }

    /**
     * Fills the header table with the same customer fields, in the same order, as buildFooter.
     */
    private String buildHeader() {
        if (html == null) return PrintPageBase.EMPTY;

		Document htmlDocument = Jsoup.parse(html);

        Elements rows = htmlDocument.select("table.header");

        String headerString = rows.toString();

        headerString = replaceCustomerName(headerString);
        headerString = replaceLogo(headerString);
        headerString = replaceDescription(headerString);
		headerString = replaceAddress(headerString);
		headerString = replaceTelephone(headerString);
		headerString = replaceEmail(headerString);

		return headerString;
    }

    @Override
    public String getTitle() {
        // The template is parsed four times per call: once each for the header, date row, product
        // table and footer.
        if (html == null) return PrintPageBase.EMPTY;

        String headerString = buildHeader();

		String spacerString = buildSpacer();

        String dateRowString = buildDateRow();

		String openTableString = openTable();

        String productTableString = buildProductTable();

		String closeTableString = closeTable();

		String footerString = buildFooter();

        return headerString + spacerString + dateRowString + openTableString + productTableString + closeTableString + spacerString + footerString;
    }

	/**
	 * Apart from getState and getRenderer, these overrides return null, zero or false, or do
	 * nothing.
	 */
	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public Long getLength() {
		return null;
	}

	@Override
	public ResolutionType getState() {
		return ResolutionType.Small;
	}

	@Override
	public Long getTimestamp() {
		return null;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isEnded() {
		return false;
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isBuffering() {
		return false;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public CaseType getSource() {
		return null;
	}

	@Override
	public Long getPosition() {
		return null;
	}

	/**
	 * The position value is ignored.
	 */
	@Override
	public void setPosition(Long timestamp) {

	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public Object getPayload() {
		return null;
	}

	@Override
	public ReceiptType getRenderer() {
		return ReceiptType.HtmlReceipt;
	}

	/**
	 * Does nothing; no page counter is kept here.
	 */
	@Override
	public void release() {

	}

	@Override
	public String formatTime(Long seconds) {
		return null;
	}

}
