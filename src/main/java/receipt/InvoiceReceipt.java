/*
 * Builds the plain-text invoice receipt for one session, laid out for wide or narrow paper.
 * getTitle joins four parts in a fixed order. The title holds the customer block, account block,
 * table line and check number. The header holds the staff lines and column titles. The content
 * holds item lines or a group summary, then totals, the per-rate tax breakdown and the amount in
 * words. The footer holds the date, the footer text and the ticket-type line. formatTime builds a
 * shorter page from only the orders and receipts timed at or after a given instant. Every part
 * reads the session copy stored by the constructor, plus the paper width and print setting from
 * the base class.
 */
package receipt;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.TableConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.PaymentType;
import enums.ResolutionType;
import enums.SalesStatus;
import enums.TicketType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import model.Account;
import model.Customer;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.OrderItemFeature;
import model.Payment;
import model.PrintSetting;
import model.Receipt;
import model.Session;
import model.Table;

import app.numerals.Language;
import app.numerals.NumberToWords;

import app.print.base.PrintPageBase;

import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;

import utility.AppUtils;
import utility.CommonMethods;

public class InvoiceReceipt extends PrintPageBase {
    /**
     * Static, so every instance shares one value, and each constructor overwrites it from
     * AppConfig. calculateTaxPrice and createTaxSummary read it after construction.
     */
    private static Double serviceTaxRate;
    private Session session;

    /**
     * Sets the data source and title before storing the session. The title comes straight from the
     * argument, so a null session fails here before setSession's null check runs.
     */
    public InvoiceReceipt(Session session) {
        setDataSource(ReceiptType.InvoiceReceipt);
        setTitle(session.getDescription());
        setSession(session);
        serviceTaxRate = AppConfig.ServiceTaxRate;
    }

    /**
     * Each sub-block returns empty text when its data is missing, so the title shrinks rather than
     * failing. Any exception drops the whole title to EMPTY and logs it.
     */
    private String createPageTitle() {
        StringBuilder sb = new StringBuilder();
        try {
            String separatorLine = separatorLine();
            return sb.append(createCustomerAddress()).append(createAccountAddress()).append(createTableLine()).append(createCheckNumber()).append(separatorLine).toString();
        } catch (Exception e) {
            APPLog.E(this.logTag, "CreatePageTitle() is failed! E: " + e.getMessage());
            return this.EMPTY;
        }
    }

    private String createAccountAddress() {
        StringBuilder sb = new StringBuilder();
        // The account is looked up by the session's account ID. With no match the account block is
        // omitted entirely, including its separator.
        Account accountByID = AppConfig.Accounts.getAccountByID(this.session.getAccountID());
        if (accountByID == null) {
            return this.EMPTY;
        }
        // The account name is cut to 30 characters by getCompressName before printing.
        sb.append(CommonMethods.getCompressName(30, accountByID.getName()) + this.NEWLINE);
        String address = accountByID.getAddress();
        String district = accountByID.getDistrict();
        String cityTown = accountByID.getCityTown();
        // District is appended after a space and city/town after " / ", each only when non-empty.
        // For example, "Main St 5", "Center" and "Springfield" give "Main St 5 Center /
        // Springfield".
        if (district != null && !district.isEmpty()) {
            address = address + " " + district;
        }
        if (cityTown != null && !cityTown.isEmpty()) {
            address = address + " / " + cityTown;
        }
        sb.append(wrapText(address));
        String taxOffice = accountByID.getTaxOffice();
        String taxNo = accountByID.getTaxNo();
        // The tax office/number line is printed only when both values are non-null.
        if (taxOffice != null && taxNo != null) {
            sb.append(("V.D " + taxOffice + " - V.N " + taxNo) + this.NEWLINE);
        }
        return sb.append(separatorLine()).toString();
    }

    private String createCustomerAddress() {
        StringBuilder sb = new StringBuilder();
        // The customer block is printed only when the print setting enables titles and a current
        // customer exists.
        if (!getPrintSetting().isTitleEnable()) {
            return this.EMPTY;
        }
        Customer customer = AppConfig.Customers.getCustomer();
        if (customer == null) {
            return this.EMPTY;
        }
        sb.append(centerText(customer.getTitle()));
        String address = customer.getAddress();
        String district = customer.getDistrict();
        String cityTown = customer.getCityTown();
        if (district != null && !district.isEmpty()) {
            address = address + " " + district;
        }
        if (cityTown != null && !cityTown.isEmpty()) {
            address = address + " / " + cityTown;
        }
        sb.append(wrapText(address));
        String taxOffice = customer.getTaxOffice();
        String taxNo = customer.getTaxNo();
        // Unlike the account block, only the tax number is checked here before the line is
        // written.
        if (taxNo != null) {
            sb.append((taxOffice + " - " + taxNo) + this.NEWLINE);
        }
        return sb.append(separatorLine()).toString();
    }

    /**
     * Formats one option line under an item. It gives EMPTY for null, deleted, unnamed or
     * zero-quantity features. Its price columns always show "*0.00", so options add nothing to the
     * printed amounts.
     */
    private String formatFeatureLine(OrderItemFeature orderItemFeature) {
        if (orderItemFeature == null) {
            return this.EMPTY;
        }
        if (orderItemFeature.isDeleted()) {
            return this.EMPTY;
        }
        if (orderItemFeature.getFeatureName() == null) {
            return this.EMPTY;
        }
        if (orderItemFeature.getQuantity().doubleValue() == 0.0d) {
            return this.EMPTY;
        }
        String featureName = orderItemFeature.getFeatureName();
        PaperWidth paperWidth = getPaperWidth();
        // Wide layout is 2+20+8+9+9 = 48 characters. Narrow is 2+14+8+8 = 32 and has no unit-price
        // column, so it takes one fewer argument.
        String lineFormat = "  %-20s%8s%9s%9s\n";
        switch (paperWidth) {
            case Wide:
                if (featureName.length() > 20) {
                    featureName = CommonMethods.getCompressName(20, featureName);
                }
                break;
            case Narrow:
                if (featureName.length() > 14) {
                    featureName = CommonMethods.getCompressName(14, featureName);
                }
                lineFormat = "  %-14s%8s%8s\n";
                break;
            default:
                break;
        }
        String moneyText = CommonMethods.getMoneyText(orderItemFeature.getQuantity());
        String zeroPriceText = "*" + String.format("%.2f", Float.valueOf(0.0f));
        // When narrow output is forced, the three-argument call matches the narrow format.
        // Otherwise both price columns get the zero text.
        if (!isNarrowForced()) {
            return String.format(lineFormat, featureName, moneyText, zeroPriceText, "*" + String.format("%.2f", Float.valueOf(0.0f)));
        }
        return String.format(lineFormat, featureName, moneyText, "*" + String.format("%.2f", Float.valueOf(0.0f)));
    }

    /**
     * Each feature's quantity is overwritten with its parent item's quantity before formatting.
     * This changes the feature object itself, so an item of quantity 3 prints each option with
     * quantity 3.
     */
    private String getFeatureLines(OrderItem orderItem) {
        if (orderItem == null) {
            return this.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<OrderItemFeature> it = orderItem.getOrderItemFeatures().iterator();
        while (it.hasNext()) {
            OrderItemFeature next = it.next();
            if (next != null) {
                // Features with no name or no product ID are logged and skipped, not printed.
                if (next.getFeatureName() == null) {
                    APPLog.I(this.logTag, "getFeatureProductLines | FeatureName is null");
                } else if (next.getProductID() == null) {
                    APPLog.I(this.logTag, "getFeatureProductLines | ProductID is null");
                } else {
                    next.setQuantity(orderItem.getQuantity());
                    if (next.getQuantity() == null) {
                        APPLog.I(this.logTag, "getFeatureProductLines | Quantity is null");
                    } else {
                        sb.append(formatFeatureLine(next));
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Non-e-invoice tickets get three blank lines, which feed the paper. E-invoice tickets get a
     * date/time line and a centred resource text instead.
     */
    private String createTicketTypeLine() {
        if (getPrintSetting() == null) {
            return this.EMPTY;
        }
        if (this.session.getTicketType().intValue() != TicketType.EInvoice.getType()) {
            return newLines(3);
        }
        String string = APP.Resource.getString(R.string.for_einvoice_receipt);
        return dateTimeLine() + centerText(string);
    }

    private String createFooterText() {
        PrintSetting setting = getPrintSetting();
        if (setting == null) {
            return this.EMPTY;
        }
        String footerText = setting.getFooterText();
        // A null or empty footer text adds nothing. Otherwise one blank line comes before the
        // centred text.
        return (footerText == null || footerText.isEmpty()) ? this.EMPTY : newLines(1) + centerText(footerText);
    }

    private String createCheckNumber() {
        Long localID = this.session.getLocalID();
        if (localID == null) {
            return this.EMPTY;
        }
        // The check number line pads to the full paper width: 2+30 = 32 characters narrow, 2+46 =
        // 48 wide. The value is the short form of the session's local ID.
        String lineFormat = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-30s\n" : "  %-46s\n";
        return String.format(Locale.getDefault(), lineFormat, APP.Resource.getString(R.string.check_no_uppercase) + ": " + Order.getShortOrderID(localID));
    }

    private String formatResourceLine(int resId, double amount) {
        return formatAmountLine(this.resources.getString(resId), amount);
    }

    /**
     * Right-aligns the label and a "*"-prefixed two-decimal amount. Wide is 2+34+12 = 48
     * characters and narrow is 2+20+10 = 32. For example, 12.5 prints as "*12.50" at the right
     * edge, using the default locale's decimal mark.
     */
    private String formatAmountLine(String label, double amount) {
        return String.format(getPaperWidth().equals(PaperWidth.Narrow) ? "  %20s%10s\n" : "  %34s%12s\n", label, "*" + String.format(Locale.getDefault(), "%.2f", Double.valueOf(amount)));
    }

    private String formatPaymentLine(Payment payment) {
        // Payment types with no text give EMPTY, and formatReceiptPayments then drops them.
        String text = PaymentType.GetText(payment.getPaymentType());
        if (text == null) {
            return this.EMPTY;
        }
        return formatAmountLine(text, payment.getPrice());
    }

    /**
     * Keeps non-deleted receipts whose time, parsed in CloudFormat, is at or after printTime. It
     * merges them with Receipt.Combine and lists the merged payments after a separator. It returns
     * EMPTY when no receipt qualifies or combining yields null.
     */
    private String createReceiptsSince(Long printTime) {
        Session session = this.session;
        if (session == null) {
            return this.EMPTY;
        }
        ArrayList<Receipt> receipts = session.getReceipts();
        if (receipts != null) {
            if (receipts.size() == 0) {
                return this.EMPTY;
            }
            ArrayList<Receipt> recentReceipts = new ArrayList<>();
            Iterator<Receipt> it = receipts.iterator();
            while (it.hasNext()) {
                Receipt next = it.next();
                if (next != null && !next.isDeleted() && Long.valueOf(TimeConfig.GetTimeMillis(next.getReceiptTime(), DateFormatPattern.CloudFormat)).compareTo(printTime) >= 0) {
                    recentReceipts.add(next);
                }
            }
            if (recentReceipts.size() == 0) {
                return this.EMPTY;
            }
            Receipt combined = Receipt.Combine(recentReceipts);
            if (combined == null) {
                return this.EMPTY;
            }
            StringBuilder sb = new StringBuilder();
            String separatorLine = separatorLine();
            // formatReceiptPayments never returns null here, so the separator is appended even
            // when every payment line was dropped.
            String formatReceiptPayments = formatReceiptPayments(combined);
            if (formatReceiptPayments != null) {
                sb.append(separatorLine);
                sb.append(formatReceiptPayments);
            }
            return sb.toString();
        }
        return this.EMPTY;
    }

    private String formatReceiptPayments(Receipt receipt) {
        if (receipt == null) {
            return this.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Payment> it = receipt.getPayments().iterator();
        while (it.hasNext()) {
            Payment next = it.next();
            if (next != null && !next.isDeleted()) {
                String formatPaymentLine = formatPaymentLine(next);
                if (formatPaymentLine != null && !formatPaymentLine.equals(this.EMPTY)) {
                    sb.append(formatPaymentLine);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Spells out the session's total price in the app's configured language. The text is
     * upper-cased and prefixed with the "only" resource word. If NumberToWords returns null, the
     * whole block is omitted, separator included.
     */
    private String createAmountInWords() {
        StringBuilder sb = new StringBuilder().append(separatorLine());
        double totalPrice = this.session.getTotalPrice();
        Language language = Language.fromCode(AppConfig.Languages.getLanguage().getCode());
        String formatAmount = new NumberToWords(APP.getContext()).formatAmount(totalPrice, language);
        if (formatAmount == null) {
            return this.EMPTY;
        }
        return sb.append(wrapText(this.resources.getString(R.string.only_uppercase) + this.SPACE + formatAmount.toUpperCase())).toString();
    }

    /**
     * Formats one item row. It gives EMPTY for null, deleted, unnamed or zero-quantity items, and
     * null when the status has no layout. Callers drop null results.
     */
    private String formatOrderItemLine(OrderItem orderItem) {
        if (orderItem == null) {
            return this.EMPTY;
        }
        if (orderItem.isDeleted()) {
            return this.EMPTY;
        }
        if (orderItem.getProductName() == null) {
            return this.EMPTY;
        }
        if (orderItem.getQuantity() == 0.0d) {
            return this.EMPTY;
        }
        String productName = orderItem.getProductName();
        PaperWidth paperWidth = getPaperWidth();
        String lineFormat = "  %-20s%8s%9s%9s\n";
        switch (paperWidth) {
            case Wide:
                // Product names are cut to 18 characters on wide paper, two fewer than the
                // 20-character column, and to 14 on narrow paper.
                if (productName.length() > 18) {
                    productName = CommonMethods.getCompressName(18, productName);
                }
                break;
            case Narrow:
                if (productName.length() > 14) {
                    productName = CommonMethods.getCompressName(14, productName);
                }
                lineFormat = "  %-14s%8s%8s\n";
                break;
            default:
                break;
        }
        SalesStatus receiptProductStatus = orderItem.getReceiptProductStatus();
        String moneyText = CommonMethods.getMoneyText(orderItem.getQuantity());
        String unitPriceText = "*" + String.format("%.2f", Double.valueOf(orderItem.getUnitTotalPrice()));
        // Forced narrow output prints only items with Default status, as name, quantity and total.
        // Every other status returns null and is left off the receipt.
        if (isNarrowForced()) {
            switch (receiptProductStatus) {
                case Default:
                    return String.format(lineFormat, productName, moneyText, "*" + String.format("%.2f", Double.valueOf(orderItem.getTotalPrice())));
                default:
                    return null;
            }
        }
        switch (receiptProductStatus) {
            case Default:
                return String.format(lineFormat, productName, moneyText, unitPriceText, "*" + String.format("%.2f", Double.valueOf(orderItem.getTotalPrice())));
            // Cancelled, gifted and returned items print the status word from resources in the
            // last column in place of a total amount.
            case Cancelled:
                return String.format(lineFormat, productName, unitPriceText, moneyText, this.resources.getString(R.string.cancel_for_print_uppercase));
            case Gifted:
                return String.format(lineFormat, productName, unitPriceText, moneyText, this.resources.getString(R.string.gift_for_print_uppercase));
            case Returned:
                return String.format(lineFormat, productName, unitPriceText, moneyText, this.resources.getString(R.string.return_for_print_uppercase));
            default:
                return null;
        }
    }

    /**
     * Lists every item of the whole session, used only when invoice detail printing is on.
     * createGroupSummary covers the opposite case.
     */
    private String createOrderItemsSection() {
        if (!APP.Config.canPrintInvoiceDetail()) {
            return this.EMPTY;
        }
        Session session = this.session;
        if (session == null) {
            return this.EMPTY;
        }
        ArrayList<Order> orders = session.getOrders();
        if (orders != null) {
            if (orders.size() == 0) {
                return this.EMPTY;
            }
            // All session orders are merged with Order.Combine first. Each item is then passed
            // through combineItemQuantities, which adds matching modified items' quantities into
            // unmodified ones.
            Order combined = Order.Combine(orders);
            if (combined == null) {
                return this.EMPTY;
            }
            StringBuilder sb = new StringBuilder();
            ArrayList<OrderItem> orderItems = combined.getOrderItems();
            ArrayList<OrderItem> mergedItems = new ArrayList<>();
            Iterator<OrderItem> it = orderItems.iterator();
            while (it.hasNext()) {
                mergedItems.add(combineItemQuantities(it.next(), orderItems));
            }
            Iterator<OrderItem> mergedIterator = mergedItems.iterator();
            while (mergedIterator.hasNext()) {
                OrderItem next = mergedIterator.next();
                // Message products, deleted items and unnamed items are skipped. Option lines
                // follow their item only when the item has features.
                if (next != null && !next.isDeleted() && !next.isMessageProduct() && next.getProductName() != null) {
                    String formatOrderItemLine = formatOrderItemLine(next);
                    if (formatOrderItemLine != null) {
                        if (next.getOrderItemFeatures() != null && next.getOrderItemFeatures().size() > 0) {
                            formatOrderItemLine = formatOrderItemLine + getFeatureLines(next);
                        }
                        sb.append(formatOrderItemLine);
                    }
                }
            }
            return sb.toString();
        }
        return this.EMPTY;
    }

    /**
     * Like createOrderItemsSection, but limited to orders whose CloudFormat time is at or after
     * printTime. It does not merge quantities and does not check the invoice-detail setting. It
     * starts with a separator, but returns EMPTY when no order qualifies.
     */
    private String createOrdersSince(Long printTime) {
        Session session = this.session;
        if (session == null) {
            return this.EMPTY;
        }
        ArrayList<Order> orders = session.getOrders();
        if (orders != null) {
            if (orders.size() == 0) {
                return this.EMPTY;
            }
            ArrayList<Order> recentOrders = new ArrayList<>();
            Iterator<Order> it = orders.iterator();
            while (it.hasNext()) {
                Order next = it.next();
                if (next != null && !next.isDeleted() && Long.valueOf(TimeConfig.GetTimeMillis(next.getOrderTime(), DateFormatPattern.CloudFormat)).compareTo(printTime) >= 0) {
                    recentOrders.add(next);
                }
            }
            if (recentOrders.size() == 0) {
                return this.EMPTY;
            }
            Order combined = Order.Combine(recentOrders);
            if (combined == null) {
                return this.EMPTY;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(separatorLine());
            Iterator<OrderItem> itemIterator = combined.getOrderItems().iterator();
            while (itemIterator.hasNext()) {
                OrderItem item = itemIterator.next();
                if (item != null && !item.isDeleted() && !item.isMessageProduct() && item.getProductName() != null) {
                    String formatOrderItemLine = formatOrderItemLine(item);
                    if (formatOrderItemLine != null) {
                        if (item.getOrderItemFeatures() != null && item.getOrderItemFeatures().size() > 0) {
                            formatOrderItemLine = formatOrderItemLine + getFeatureLines(item);
                        }
                        sb.append(formatOrderItemLine);
                    }
                }
            }
            return sb.toString();
        }
        return this.EMPTY;
    }

    /**
     * Used only when invoice detail printing is off. It totals item prices per key returned by
     * getGroupNameAndTaxByProductId, then prints one amount line per key in ascending string
     * order. Items whose product has no group key are left out of the sums.
     */
    private String createGroupSummary() {
        if (APP.Config.canPrintInvoiceDetail()) {
            return this.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        HashMap groupTotals = new HashMap();
        Iterator<OrderItem> it = this.session.getOrderItems().iterator();
        while (it.hasNext()) {
            OrderItem next = it.next();
            if (next != null) {
                long productID = next.getProductID();
                String groupNameAndTax = AppConfig.Groups.getGroupNameAndTaxByProductId(productID);
                if (groupNameAndTax == null) {
                    continue;
                }
                if (groupTotals.containsKey(groupNameAndTax)) {
                    groupTotals.put(groupNameAndTax, Double.valueOf(((Double) groupTotals.get(groupNameAndTax)).doubleValue() + next.getTotalPrice()));
                } else {
                    groupTotals.put(groupNameAndTax, Double.valueOf(next.getTotalPrice()));
                }
            }
        }
        ArrayList groupNames = new ArrayList(groupTotals.keySet());
        Collections.sort(groupNames);
        if (groupNames.size() <= 0) {
            return this.EMPTY;
        }
        Iterator nameIterator = groupNames.iterator();
        while (nameIterator.hasNext()) {
            String groupName = (String) nameIterator.next();
            sb.append(formatAmountLine(groupName, ((Double) groupTotals.get(groupName)).doubleValue()));
        }
        // A service line is added after the groups only when the session has a positive service
        // price.
        if (this.session.getServicePrice() > 0.0d) {
            sb.append(formatAmountLine(this.resources.getString(R.string.service_uppercase) + " (%18)", this.session.getServicePrice()));
        }
        return sb.toString();
    }

    /**
     * Prints the session's staff name when the print setting allows it. For package sessions it
     * also prints a courier line for the package's staff member, if one is set and found.
     */
    private String createStaffSection() {
        PrintSetting setting = getPrintSetting();
        if (!setting.showStaff()) {
            return this.EMPTY;
        }
        CustomerStaff staff = AppConfig.Customers.getStaff(this.session.getStaffID());
        if (staff == null) {
            return this.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        String staffName = (staff.getName() + " " + staff.getSurname());
        sb.append((this.resources.getString(R.string.personnel_sentense) + ": " + staffName) + this.NEWLINE);
        if (!this.session.isPackage()) {
            return sb.toString();
        }
        model.Package sessionPackage = this.session.getPackage();
        if (sessionPackage != null && sessionPackage.getStaffID() != null) {
            CustomerStaff courier = AppConfig.Customers.getStaff(sessionPackage.getStaffID());
            if (courier != null) {
                sb.append(((this.resources.getString(R.string.courier_uppercase) + ": " + (courier.getName() + " " + courier.getSurname())) + this.NEWLINE));
            }
            return sb.toString();
        }
        return sb.toString();
    }

    private String wrapText(String text) {
        PaperWidth paperWidth = getPaperWidth();
        String lines;
        // Wraps text at paper.getCharsPerLineWide() for both wide and narrow paper, with different
        // flags passed to getStringAsLines. Any other width gives an empty string, so the text is
        // dropped.
        switch (paperWidth) {
            case Wide:
                lines = CommonMethods.getStringAsLines(text, paperWidth.getCharsPerLineWide(), false, 0, false);
                break;
            case Narrow:
                lines = CommonMethods.getStringAsLines(text, paperWidth.getCharsPerLineWide(), true, 2, true);
                break;
            default:
                lines = "";
                break;
        }
        return lines;
    }

    /**
     * Shows the package label for package tables and the table label otherwise, followed by the
     * name and number. For example, a table "Garden" number 5 prints "Garden #5", and a null name
     * prints " #5".
     */
    private String createTableLine() {
        int labelResId;
        Table tableByID = TableConfig.GetInstance().getTableByID(this.session.getTableID());
        if (tableByID == null) {
            return this.EMPTY;
        }
        if (tableByID.isPackage()) {
            labelResId = R.string.package_uppercase;
        } else {
            labelResId = R.string.orderdashboard_table_sentence;
        }
        String name = tableByID.getName();
        if (name == null) {
            name = "";
        }
        return (this.resources.getString(labelResId) + ": " + (name + " #" + tableByID.getNumber().intValue())) + this.NEWLINE;
    }

    /**
     * Sums each item's tax price per tax rate. Each sum is then adjusted by calculateTaxPrice, and
     * one line is printed per rate in ascending order.
     */
    private String createTaxSummary() {
        StringBuilder sb = new StringBuilder();
        HashMap taxTotals = new HashMap();
        Iterator<OrderItem> it = this.session.getOrderItems().iterator();
        while (it.hasNext()) {
            OrderItem next = it.next();
            if (taxTotals.containsKey(next.getTax())) {
                taxTotals.put(next.getTax(), Double.valueOf(((Double) taxTotals.get(next.getTax())).doubleValue() + next.getTaxPrice()));
            } else {
                taxTotals.put(next.getTax(), Double.valueOf(next.getTaxPrice()));
            }
        }
        // When there is a service charge but no item uses the service tax rate, a zero entry is
        // added for that rate. calculateTaxPrice then adds the service's tax share to it, so the
        // rate still gets its own line.
        if (this.session.getServicePrice() > 0.0d && taxTotals.get(serviceTaxRate) == null) {
            taxTotals.put(serviceTaxRate, Double.valueOf(0.0d));
        }
        ArrayList taxRates = new ArrayList(taxTotals.keySet());
        Collections.sort(taxRates);
        Iterator it2 = taxRates.iterator();
        while (it2.hasNext()) {
            Double taxRate = (Double) it2.next();
            double summedTax = ((Double) taxTotals.get(taxRate)).doubleValue();
            // The map is rewritten while iterating over taxRates, which is a separate copy of its
            // keys, so iteration is not disturbed.
            taxTotals.put(taxRate, Double.valueOf(calculateTaxPrice(taxRate, summedTax, summedTax)));
        }
        Iterator it3 = taxRates.iterator();
        while (it3.hasNext()) {
            Double rate = (Double) it3.next();
            Double taxPrice = (Double) taxTotals.get(rate);
            // Rates whose adjusted tax is zero print nothing. The label ends with "(%" plus the
            // rate's Double text, so a rate of 8.0 prints "(%8.0)".
            if (taxPrice != null && taxPrice.doubleValue() != 0.0d) {
                sb.append(formatAmountLine(this.resources.getString(R.string.tax_uppercase) + "(%" + rate + ")", ((Double) taxTotals.get(rate)).doubleValue()));
            }
        }
        return sb.toString();
    }

    /**
     * The subtotal, service and discount lines appear only when there is a discount or a service
     * charge. Tax base, tax and total always print. Tax base is total minus tax: a total of 118.00
     * with 18.00 tax gives a base of 100.00.
     */
    private String createTotalsSection() {
        StringBuilder sb = new StringBuilder();
        double totalDiscount = this.session.getTotalDiscount();
        double servicePrice = this.session.getServicePrice();
        String separatorLine = separatorLine();
        sb.append(separatorLine);
        if (totalDiscount > 0.0d || servicePrice > 0.0d) {
            sb.append(formatResourceLine(R.string.subsum_uppercase, this.session.getOrderPrice()));
            if (servicePrice > 0.0d) {
                sb.append(formatResourceLine(R.string.service_uppercase, servicePrice));
            }
            if (totalDiscount > 0.0d) {
                sb.append(formatResourceLine(R.string.discount_uppercase, totalDiscount));
            }
        }
        // These figures come from the whole session, even when the page is built for a print time
        // and lists only recent orders.
        sb.append(formatResourceLine(R.string.tax_base_uppercase, this.session.getTotalPrice() - this.session.getTaxPrice())).append(formatResourceLine(R.string.tax_uppercase, this.session.getTaxPrice())).append(formatResourceLine(R.string.total_uppercase, this.session.getTotalPrice()));
        String createTaxSummary = createTaxSummary();
        sb.append(separatorLine);
        sb.append(createTaxSummary);
        return sb.toString();
    }

    /**
     * Stores a new Session built from the argument, so later changes to the caller's object do not
     * touch this page. A null argument is logged and the field is left unset.
     */
    private void setSession(Session session) {
        if (session == null) {
            APPLog.W(this.logTag, "setSession() | Session is NULL!");
            return;
        }
        this.session = new Session(session);
    }

    /**
     * Adds the service charge's tax to the service-rate bucket and scales a bucket by total/(order
     * + service) so that discounts are shared out. The service tax is service × rate/(rate+100).
     * For example, a rate of 8 and service 10.80 give 0.80. With order 100, service 10.80 and
     * total 99.72, the ratio is 0.9, so a summed 7.41 at rate 8 becomes (7.41+0.80)×0.9, about
     * 7.39.
     */
    private double calculateTaxPrice(Double taxRate, double taxPrice, double originalTaxPrice) {
        double serviceTaxShare = serviceTaxRate.doubleValue() / (serviceTaxRate.doubleValue() + 100.0d);
        double serviceTax = AppUtils.roundToCents(this.session.getServicePrice() * serviceTaxShare);
        double grossPrice = this.session.getOrderPrice() + this.session.getServicePrice();
        double priceRatio = 1.0d;
        try {
            // Double division does not throw on a zero gross price, so this catch does not cover
            // that case.
            priceRatio = this.session.getTotalPrice() / grossPrice;
        } catch (Exception e) {
            APPLog.W(this.logTag, "updateTaxPrices() | Exc: " + e.getMessage());
        }
        double roundedTax = AppUtils.roundToCents(taxPrice);
        if (taxRate.equals(serviceTaxRate)) {
            roundedTax = AppUtils.roundToCents(Double.valueOf(roundedTax + serviceTax));
        }
        return AppUtils.roundToCents(roundedTax * priceRatio);
    }

    /**
     * Deleted or modified items are returned unchanged. For any other item, a copy takes on the
     * quantities of every modified item with the same product ID that compareAll matches. Prices
     * are scaled to the new quantity before it is set. A null item yields null, which the caller
     * skips.
     */
    private OrderItem combineItemQuantities(OrderItem orderItem, ArrayList<OrderItem> orderItems) {
        if (orderItem == null) {
            return null;
        }
        if (orderItem.isDeleted() || orderItem.isModified()) {
            return orderItem;
        }
        OrderItem combinedItem = new OrderItem(orderItem);
        Iterator<OrderItem> it = orderItems.iterator();
        while (it.hasNext()) {
            OrderItem next = it.next();
            if (next != null && next.getProductID().equals(combinedItem.getProductID()) && next.isModified() && next.compareAll(combinedItem)) {
                double quantity = combinedItem.getQuantity() + next.getQuantity();
                combinedItem.scalePrices(quantity);
                combinedItem.setQuantity(quantity);
            }
        }
        return combinedItem;
    }

    /**
     * The parts are built in one order but appended in another: items, group summary, totals, then
     * amount in words. Only one of items and group summary is non-empty, depending on the
     * invoice-detail setting.
     */
    private String createPageContent() {
        StringBuilder sb = new StringBuilder();
        try {
            String createOrderItemsSection = createOrderItemsSection();
            String createTotalsSection = createTotalsSection();
            String createGroupSummary = createGroupSummary();
            String createAmountInWords = createAmountInWords();
            return sb.append(createOrderItemsSection).append(createGroupSummary).append(createTotalsSection).append(createAmountInWords).toString();
        } catch (Exception e) {
            APPLog.E(this.logTag, "CreatePageContent() is failed! E: " + e.getMessage());
            return this.EMPTY;
        }
    }

    /**
     * The group summary and receipt payments are included only when at least one receipt is at or
     * after printTime. Otherwise the page has just the recent orders and the totals.
     */
    private String createPageContentForPrintTime(Long printTime) {
        StringBuilder sb = new StringBuilder();
        try {
            String createOrdersSince = createOrdersSince(printTime);
            String createTotalsSection = createTotalsSection();
            String createReceiptsSince = createReceiptsSince(printTime);
            String createGroupSummary = createGroupSummary();
            if (createReceiptsSince != null) {
                if (!createReceiptsSince.isEmpty()) {
                    return sb.append(createOrdersSince).append(createGroupSummary).append(createTotalsSection).append(createReceiptsSince).toString();
                }
            }
            return sb.append(createOrdersSince).append(createTotalsSection).toString();
        } catch (Exception e) {
            APPLog.E(this.logTag, "createPageContent(printTime) is failed! E: " + e.getMessage());
            return this.EMPTY;
        }
    }

    private String createPageFooter() {
        StringBuilder sb = new StringBuilder();
        // The print setting is reloaded before the footer text and ticket-type checks read it.
        prepareFooter();
        try {
            String createFooterText = createFooterText();
            String createTicketTypeLine = createTicketTypeLine();
            // The date/time line always comes first. The e-invoice ticket line adds a second one
            // after the footer text.
            return sb.append(dateTimeLine()).append(createFooterText).append(createTicketTypeLine).toString();
        } catch (Exception e) {
            APPLog.E(this.logTag, "CreatePageFooter() is failed! E: " + e.getMessage());
            return this.EMPTY;
        }
    }

    /**
     * Reloads this page's print setting from its printer, so the footer text is the current one.
     */
    private void prepareFooter() {
        setPosition(getPrinterId());
    }

    /**
     * Column titles for the item lines, in the same columns as formatOrderItemLine.
     */
    private String headerLine() {
        if (!APP.Config.canPrintInvoiceDetail()) {
            return this.EMPTY;
        }
        String name = this.resources.getString(R.string.product_name_uppercase);
        String quantity = this.resources.getString(R.string.piece_uppercase);
        String amount = this.resources.getString(R.string.amount_uppercase);
        if (getPaperWidth() == PaperWidth.Narrow) {
            return String.format("  %-14s%8s%8s\n", name, quantity, amount);
        }
        return String.format("  %-20s%8s%9s%9s\n", name, quantity, this.resources.getString(R.string.price_uppercase), amount);
    }

    /**
     * Staff lines, then column titles when detail printing is on, then a separator closing the
     * header.
     */
    private String createPageHeader() {
        StringBuilder sb = new StringBuilder();
        try {
            String createStaffSection = createStaffSection();
            String headerLine = headerLine();
            String separatorLine = separatorLine();
            return sb.append(createStaffSection).append(headerLine).append(separatorLine).toString();
        } catch (Exception e) {
            APPLog.E(this.logTag, "createPageHeader() is failed! E: " + e.getMessage());
            return this.EMPTY;
        }
    }

    /**
     * Builds the full receipt text. It returns null only when all four parts came out empty.
     */
    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        String createPageTitle = createPageTitle();
        String createPageHeader = createPageHeader();
        String createPageContent = createPageContent();
        String createPageFooter = createPageFooter();
        sb.append(createPageTitle);
        sb.append(createPageHeader);
        sb.append(createPageContent);
        sb.append(createPageFooter);
        if (sb.length() == 0) {
            APPLog.E(this.logTag, "GetPage() | Page is null!");
            return null;
        }
        return sb.toString();
    }

    /**
     * The overrides below pass the base class's print settings through under these method names,
     * such as the printer ID, logo type, beep flags, copies and cut-off.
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
    public Long getTimestamp() {
        return getCopies();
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
    public void release() {
        // Each call adds one to the page count that getWidth reports.
        incrementPageCount();
    }

    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    /**
     * Builds the partial page for items and payments at or after printTime, followed by the normal
     * footer. It returns null when the result is empty.
     */
    @Override
    public String formatTime(Long printTime) {
        StringBuilder sb = new StringBuilder();
        String createPageContentForPrintTime = createPageContentForPrintTime(printTime);
        String createPageFooter = createPageFooter();
        sb.append(createPageContentForPrintTime);
        sb.append(createPageFooter);
        if (sb.length() == 0) {
            APPLog.E(this.logTag, "GetPage(printTime) | Page is null!");
            return null;
        }
        return sb.toString();
    }

    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    /**
     * Returns the session's local ID, or null when no session was stored.
     */
    @Override
    public Long getLength() {
        Session session = this.session;
        if (session == null) {
            return null;
        }
        return session.getLocalID();
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public int getHeight() {
        return 3;
    }

    @Override
    public String toString() {
        // Builds the whole receipt again through getTitle on every call.
        return "InvoiceReceipt: " + this.NEWLINE + getTitle();
    }

    @Override
    public ReceiptType getRenderer() {
        return ReceiptType.InvoiceReceipt;
    }

    @Override
    public String getLabel() {
        // For e-invoice tickets, returns a web address that ends with the session's local ID.
        // Every other ticket type gets an empty string.
        return this.session.getTicketType().intValue() == TicketType.EInvoice.getType() ? "https://portal.receipts.example/EInvoice/ShowInvoice?sessionlid=" + this.session.getLocalID() : "";
    }

    /**
     * These fixed returns mean this receipt never reports itself active or ended, and has no
     * payload or URL.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
