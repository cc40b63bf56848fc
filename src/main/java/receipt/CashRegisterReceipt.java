/*
 * Turns a Session into an ST_TICKET payload for a cash register, and maps the print-page getters
 * onto base print settings. getPayload copies the session ids onto one reused ticket, then runs
 * fillTicketInfo, addItems, fillPayments and addDiscount. Each step writes its own ticket fields,
 * and their boolean results are ignored. Item, service and discount amounts are sent as whole
 * hundredths: the value is multiplied by 100, passed through AppUtils.roundToCents and cast to
 * int. The configured sales type chooses between product lines, built from combined orders with
 * returns offset, and one summed line per department.
 */
package receipt;

import app.APPLog;

import app.print.base.PrintPageBase;

import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import config.AppConfig;

import enums.CashRegisterSalesType;
import enums.ResolutionType;
import enums.TicketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import model.Order;
import model.OrderItem;
import model.Payment;
import model.Product;
import model.ReportGroup;
import model.ST_ITEM;
import model.ST_PAYMENT_REQUEST;
import model.ST_TICKET;
import model.Session;

import utility.AppUtils;

public class CashRegisterReceipt extends PrintPageBase {

	/**
	 * Created once in the constructor and rewritten in place by every getPayload call, so fields a
	 * build does not reach keep the values from the previous build.
	 */
	private ST_TICKET ticket;
	/**
	 * Stays null when the constructor is given null, because setSession only logs in that case.
	 */
	private Session session;
	/**
	 * Replaced with a fresh list by addItems on each build; the item builders copy it into the
	 * ticket as an array.
	 */
	private List<ST_ITEM> items;

		public CashRegisterReceipt(Session session) {
				super();

				setDataSource(ReceiptType.CashRegisterReceipt);
				setSession(session);

				ticket = new ST_TICKET();
				items = new ArrayList<>();
		}

		@Override
		public String getLabel() {
				return null;
		}

		@Override
		public String getUrl() {
				return null;
		}

		/**
		 * Width is the page counter that release advances. State, timestamp, paused, ready,
		 * buffering, source and position forward the logo type, copy count, cut-off, compact, logo
		 * flag, case style and printer id.
		 */
		@Override
		public int getWidth() {
				return getPageCount();
		}

		@Override
		public int getHeight() {
				return 5;
		}

		@Override
		public Long getLength() {
				// Returns null when no session was set; otherwise the session's local id.
				if (session == null)
						return null;
				return session.getLocalID();
		}

		@Override
		public ResolutionType getState() {
				return getLogoType();
		}

		@Override
		public Long getTimestamp() {
				return getCopies();
		}

		@Override
		public boolean isPaused() {
				return isCutOffEnabled();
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
		public String getTitle() {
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
		public boolean isPlaying() {
				return false;
		}

		@Override
		public CaseType getSource() {
				return getCaseStyle();
		}

		@Override
		public Long getPosition() {
				return getPrinterId();
		}

		@Override
		public boolean isActive() {
				return false;
		}

		/**
		 * Returns the same ticket object on every call, so a result kept from an earlier call
		 * changes when this runs again.
		 */
		@Override
		public Object getPayload() {
				if (session.getLocalID() != null)
						ticket.setLocalID(session.getLocalID());
				if (session.getTableID() != null)
						ticket.setTableID(session.getTableID());
				if (session.getInvoiceType() != null)
						ticket.setInvoiceType(session.getInvoiceType());

				// Reset here so that a build where addDiscount is not reached still sends a zero
				// discount rather than the previous value.
				ticket.setUniqueID(null);
				ticket.setDiscountPrice(0);

				// A step that returns false leaves only its own fields unset; the later steps
				// still run.
				fillTicketInfo();
				addItems();
				fillPayments();
				addDiscount();

				return ticket;
		}

		@Override
		public ReceiptType getRenderer() {
				return getDataSource();
		}

		/**
		 * Advances the page counter that getWidth reports.
		 */
		@Override
		public void release() {

				incrementPageCount();
		}

		@Override
		public String formatTime(Long seconds) {
				return "";
		}

	@Override
	public String toString() {
		// Goes through getPayload, so printing this object rebuilds the ticket's items, payments
		// and discount.
		return "CashRegisterReceipt: " + NEWLINE + getPayload();
	}

	private boolean addDiscount() {

		if (session.getTotalDiscount() == 0) {
			ticket.setDiscountPrice(0);
			return true;
		}

		// A total discount of 12.5 becomes 1250.0, is rounded by roundToCents and is truncated to
		// the int 1250.
		double discount = AppUtils.roundToCents(session.getTotalDiscount() * 100.0d);
		ticket.setDiscountPrice((int) discount);

		return true;
	}

	private boolean fillPayments() {

		ArrayList<Payment> paymentList = session.getPayments();

		if (paymentList == null)
			return false;

		// The ticket keeps the full payment list, including the null, deleted and discount entries
		// skipped below.
		ticket.setPayments(paymentList);

		// The array is sized from every payment, including the ones skipped below. It is trimmed
		// to the filled entries after the loop.
		int size = paymentList.size();
		ST_PAYMENT_REQUEST[] payments = new ST_PAYMENT_REQUEST[size];

		int index = 0;
		for (Payment payment : paymentList) {
			if (payment == null || payment.isDeleted() || payment.isDiscount())
				continue;

			payments[index] = new ST_PAYMENT_REQUEST();
			// The pay amount stays a double and is not rounded, unlike item amounts: 19.99 is sent
			// as 19.99 × 100.
			payments[index].setPayAmount(payment.getPrice() * 100.0d);
			payments[index].setPayAmountCurrencyCode(949L);
			payments[index].setSubtypeOfPayment(0);
			payments[index].setTypeOfPayment(payment.getPaymentType());

			index++;
		}
		payments = Arrays.copyOf(payments, index);

		// size counts the original list, so false comes only from an empty list. A list whose
		// entries were all skipped still stores an empty array.
		if (size <= 0)
			return false;

		ticket.setSt_payment_requests(payments);

		return true;
	}

	/**
	 * Below a total of 1200 the session's own ticket type is used and an account is required. At
	 * 1200 or more the type is forced to Invoice, and the invoice number and account are copied
	 * only when present.
	 */
	private boolean fillTicketInfo() {

		if (session == null)
			return false;

		if (session.getTotalPrice() < 1200) {
			TicketType type = TicketType.getTicketType(session.getTicketType());
			ticket.setTicketType(type.getType());
			ticket.setInvoiceNo(session.getInvoiceNo());

			// Returning here still leaves the ticket type and invoice number already set.
			if (session.getAccount() == null)
				return false;
			ticket.setAccount(session.getAccount());
		} else {
			ticket.setTicketType(TicketType.Invoice.getType());

			if (session.getInvoiceNo() != null)
				ticket.setInvoiceNo(session.getInvoiceNo());
			if (session.getAccount() != null)
				ticket.setAccount(session.getAccount());
		}

		return true;
	}

	private boolean addItems() {
		items = new ArrayList<>();
		items.clear();

		// Any sales type other than PRODUCT_SALES builds department lines. The builders' results
		// are not passed on, so this method returns true even when no items were set.
		CashRegisterSalesType type = AppConfig.Setting.getCashRegisterSalesType();
		switch (type) {
		case PRODUCT_SALES:
			addPluItems();
			break;
		default:
			addDepartmentItems();
			break;
		}
		return true;
	}

	/**
	 * Sums the total price of every live order item per department, with message products
	 * excluded. It then emits one line per department with count 1 and the summed amount. For
	 * example, items of 10.00 and 5.50 in one department give a line with amount 1550. HashMap key
	 * order decides the line order.
	 */
	private boolean addDepartmentItems() {
		HashMap<ReportGroup, Double> departments = new HashMap<>();

		for (OrderItem orderItem : session.getOrderItems()) {

			if (orderItem == null || orderItem.isDeleted() || orderItem.isMessageProduct())
				continue;

			long productID = orderItem.getProductID();
			ReportGroup tmp = AppConfig.Groups.getDepartmentByProductID(productID);

			if (tmp == null) {
				tmp = AppConfig.Groups.getDefaultDepartment();
				// Without a default department the whole build stops, and the ticket's item array
				// is left as it was.
				if (tmp == null)
					return false;
			}

			if (departments.containsKey(tmp)) {

				// The shared group object's description is overwritten each time, so after the
				// loop it holds the local id of the last item mapped to that group.
				tmp.setDescription("" + orderItem.getLocalID());

				departments.put(tmp, departments.get(tmp) + orderItem.getTotalPrice());
			} else {
				tmp.setDescription("" + orderItem.getLocalID());

				departments.put(tmp, orderItem.getTotalPrice());
			}
		}

		ArrayList<ReportGroup> departmentList = new ArrayList<>(departments.keySet());

		if (departmentList.size() == 0)
			return false;

		for (ReportGroup item : departmentList) {

			// Groups without a report group id are dropped here even though their totals were
			// summed.
			if (item == null || item.getReportGroupID() == null)
				continue;

			double price = departments.get(item);
			price = AppUtils.roundToCents(price * 100.0);

			ST_ITEM departmentItem = new ST_ITEM();
			departmentItem.setName(item.getName());
			departmentItem.setCount(1);
			departmentItem.setAmount((int) price);
			departmentItem.setReportGroupID(item.getReportGroupID());
			departmentItem.setType((byte) 1);

			items.add(departmentItem);
		}

		// The service line is added before the array is built, so it becomes the last entry.
		if (session.getServicePrice() != 0) {
			addServiceCharge();
		}

		ST_ITEM[] itemArray = new ST_ITEM[items.size()];
		itemArray = items.toArray(itemArray);

		ticket.setStItems(itemArray);

		return true;
	}

	/**
	 * Builds one PLU line per combined order item. Count and amount are in hundredths, and the
	 * amount is the unit price. For example, quantity 3 with total 45 gives count 300 and amount
	 * 1500.
	 */
	private boolean addPluItems() {
		List<OrderItem> orderItems = combineOrderItems();

		if (orderItems == null) {
			APPLog.W(logTag, "initPluItems() | Order items null!");
			return false;
		}

		double pluQy = 0;
		double pluPrice = 0;

		for (OrderItem orderItem : orderItems) {

			if (orderItem == null || orderItem.isDeleted() || orderItem.isModified() || orderItem.isMessageProduct())
				continue;

			// Skipping zero quantity here keeps the unit-price division below from dividing by
			// zero.
			if (orderItem.getQuantity() == 0 || orderItem.getTotalPrice() == 0)
				continue;

			Product product = AppConfig.Menus.getProduct(orderItem.getProductID());
			if (product == null)
				continue;

			pluQy = orderItem.getQuantity() * 100.0;
			pluPrice = (orderItem.getTotalPrice() / orderItem.getQuantity()) * 100.0;

			// Gram products are sent as one unit carrying the whole total. For example, 0.35 with
			// total 14.00 gives count 100 and amount 1400.
			if (product.isGramProduct()) {
				pluQy = 100.0;
				pluPrice = orderItem.getTotalPrice() * 100.0;
			}

			pluPrice = AppUtils.roundToCents(pluPrice);
			pluQy = AppUtils.roundToCents(pluQy);

			ST_ITEM item = new ST_ITEM();
			item.setBarcode(Integer.toString(orderItem.getIndex()));
			item.setName(orderItem.getName());
			item.setCount((int) pluQy);
			item.setAmount((int) pluPrice);
			item.setType((byte) 1);
			item.setPluPriceIndex((byte) 1);

			items.add(item);
		}

		if (session.getServicePrice() != 0) {
			addServiceCharge();
		}

		ST_ITEM[] itemArray = new ST_ITEM[items.size()];
		itemArray = items.toArray(itemArray);

		ticket.setStItems(itemArray);

		return true;
	}

	/**
	 * The count follows the line format of the active mode. It is 100, meaning one unit in
	 * hundredths, for PLU lines, and 1 for department lines. A service price of 7.5 gives amount
	 * 750.
	 */
	private void addServiceCharge() {

		if (session.getServicePrice() == 0) {
			return;
		}

		int count = 1;
		if (AppConfig.Setting.getCashRegisterSalesType().equals(CashRegisterSalesType.PRODUCT_SALES)) count = 100;
		double serviceCharge = AppUtils.roundToCents(session.getServicePrice() * 100);

		ST_ITEM serviceChargeItem = new ST_ITEM();
		serviceChargeItem.setReportGroupID(null);
		serviceChargeItem.setBarcode("0");
		serviceChargeItem.setCount(count);
		serviceChargeItem.setAmount((int) serviceCharge);
		serviceChargeItem.setType((byte) 1);
		serviceChargeItem.setPluPriceIndex((byte) 1);
		items.add(serviceChargeItem);
	}

	private void setSession(Session session) {
		if (session == null) {
			APPLog.W(logTag, "setRequestModel() | Session is NULL!");
			return;
		}
		this.session = session;
	}

	/**
	 * Merges the session's orders and offsets each positive item against matching negative items
	 * by reducing its quantity. A positive item can absorb several negatives in turn, each time
	 * using its already reduced quantity. The positive OrderItem objects are changed in place.
	 * Returns null when the merge or either item list is null.
	 */
	private List<OrderItem> combineOrderItems() {
		Order order = Order.Combine(session.getOrders());
		if (order == null)
			return null;

		ArrayList<OrderItem> positives = order.getDefaultItems();
		if (positives == null)
			return null;

		ArrayList<OrderItem> negatives = order.getNegativeItems();
		if (negatives == null)
			return null;

		ArrayList<OrderItem> result = new ArrayList<>();

		for (OrderItem item : positives) {

			if (item == null || item.getProductID() == null)
				continue;

			for (OrderItem otherItem : negatives) {

				if (otherItem == null || otherItem.getProductID() == null)
					continue;

				// a status of -1 marks a negative item that was already offset
				if (!item.compareAll(otherItem) || otherItem.getStatus() == -1)
					continue;

				// Despite their names, totalPrice and otherPrice hold absolute quantities.
				double totalPrice = Math.abs(item.getQuantity());
				double otherPrice = Math.abs(otherItem.getQuantity());

				// A negative larger than the remaining positive quantity is skipped. For gram
				// products only an exact match is offset, and for once products the absolute
				// totals must also be equal.
				if (totalPrice < otherPrice)
					continue;
				else if (item.isGramProduct()) {
					if (totalPrice != otherPrice)
						continue;
				}
				if (item.isForOnceProduct()) {
					if (Math.abs(item.getTotalPrice()) != Math.abs(otherItem.getTotalPrice()))
						continue;
				}

				// Positive 3 against negative −1 leaves quantity 2 with prices scaled accordingly.
				// Marking the negative −1 keeps it from offsetting another item.
				double difference = totalPrice - otherPrice;
				item.scalePrices(difference);
				item.setQuantity(difference);
				otherItem.setStatus(-1);
			}

			// Items fully offset to zero are left out of the result.
			if (item.getQuantity() > 0) {
				result.add(item);
			}
		}

		return result;
	}

}
