/*
 * Builds the text of a receipt for one session, a table or a package, laid out in fixed-width
 * columns for narrow or wide paper. getTitle joins four blocks in order: a title block (header,
 * customer name, invoice title, table, customer and delivery details), a header block (menu, date,
 * check number, guests, staff), a content block and a footer. formatTime instead prints only the
 * orders and receipts stamped at or after a given time, followed by the footer. The content block
 * prints merged order items, totals, a per-guest split, group and tax summaries, payments and the
 * account balance. Most sections depend on the PrintSetting, the paper width and the
 * fixed-payment-type flag. The section builders share the copied session, the combined order kept
 * in the order field and the static service tax rate, and most return EMPTY when there is nothing
 * to print, so their results can be appended without checks.
 */
package receipt;

import androidx.annotation.NonNull;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import app.print.base.PrintPageBase;
import app.print.base.PrintTextUtils;
import app.print.setting.CaseType;
import enums.ResolutionType;
import app.print.setting.PaperWidth;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import database.SessionEntity;

import enums.CurrencyCode;
import enums.DateFormatPattern;
import enums.DeliveryMethod;
import enums.OrderSource;
import enums.PaymentType;
import enums.PrinterType;
import app.print.setting.ReceiptType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.Account;
import model.CustomerStaff;
import model.Menu;
import model.Order;
import model.OrderItem;
import model.OrderItemFeature;
import model.Payment;
import model.PrintSetting;
import model.Product;
import model.Receipt;
import model.Session;
import model.Table;

import utility.CommonMethods;
import utility.AppUtils;

/**
 * Every page callback calls the section builders again, so each call to getTitle or formatTime
 * rebuilds the text from the stored session and from the AppConfig state at that moment.
 */
public class SessionReceiptPage extends PrintPageBase
{
    /**
     * Holds the copy made by setSession and stays null when a null session was given. Most
     * builders return EMPTY in that case.
     */
    private Session session;
    /**
     * Holds the combined order of the whole session, or of the orders after a print time.
     * getOrderItemsText and getOrderItemsAfter set it, and getOrderItemLine reads its order type
     * for returned and cancelled items, so item lines must be built after one of those
     * assignments.
     */
    private Order order;
    /**
     * Static, so every instance shares it, and each constructor overwrites it with
     * AppConfig.ServiceTaxRate. The service charge is grouped under this tax-rate key, and
     * calculateTaxPrice uses it to take the tax out of the gross service price.
     */
    private static Double serviceTaxRate;

    //<editor-fold desc="Constructors">

    public SessionReceiptPage (@NonNull SessionEntity sessionEntity)
    {
        super();

        // The entity's print time is stored through setCopies, and getTimestamp later returns it
        // through getCopies.
        setCopies(sessionEntity.getPrintTimeMS());
        setTitle(sessionEntity.getDescription());

        // The entity is passed where a Session is expected, so SessionEntity is assignable to
        // Session, and setSession keeps its own object built from it.
        setSession(sessionEntity);

        serviceTaxRate = AppConfig.ServiceTaxRate;
    }

    public SessionReceiptPage (Session session)
    {
        super();

        // Unlike the entity constructor, this one does not call setCopies.
        setTitle(session.getDescription());

        setSession (session);

        serviceTaxRate = AppConfig.ServiceTaxRate;
    }
    //</editor-fold>

    //<editor-fold desc="AutoPrint">


    private String getSplitPriceLines ()
    {
        // Prints one row under the guest-count header with the guest count, the price per guest
        // and the total. It checks the same conditions as getGuestCountHeader so that the heading
        // and the row appear together, and it also checks that a session exists.
        if (session == null) {
            return EMPTY;
        }

        if (!AppConfig.Config.isShowGuestCount()) {
            return EMPTY;
        }

        if (getPrinterType() == PrinterType.SLIP_PRINTER) {
            return EMPTY;
        }

        final PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.showCover()) {
            return EMPTY;
        }

        if (!setting.showSplitPrice()) {
            return EMPTY;
        }

        int guests = session.getGuests();
        // Requiring more than one guest also keeps the division below away from zero.
        if (guests <= 1) {
            return EMPTY;
        }

        final StringBuilder builder = new StringBuilder();

        final double totalPrice = session.getTotalPrice();
        // Example: a total of 90.00 with 3 guests gives 30.00 per guest.
        final double perGuestPrice = totalPrice / guests;

        // Prices are formatted with the default locale, so the decimal separator follows the
        // device, while the column template itself is applied without a locale.
        final String perPriceText = String.format(Locale.getDefault(),"%.2f", perGuestPrice);
        final String totalPriceText = String.format(Locale.getDefault(),"%.2f", session.getTotalPrice());

        // Column widths match the header template exactly: narrow is 2+8+12+10 = 32 characters and
        // wide is 2+18+16+12 = 48. The guest count is left-aligned and both prices are
        // right-aligned.
        final String template = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-8s%12s%10s\n" : "  %-18s%16s%12s\n";
        final String lineText = String.format(template,
                guests,
                perPriceText,
                totalPriceText
        );

        return builder.append(lineText).toString();
    }

    private String getGuestCountHeader ()
    {
        // Builds the PERSON / PRICE PER PERSON / TOTAL heading between two separator lines. It is
        // shown only when guest counts are on, the printer is not a slip printer, cover and split
        // price are enabled, and there is more than one guest. If any of these fails it returns
        // EMPTY.
        if (!AppConfig.Config.isShowGuestCount()) {
            return EMPTY;
        }

        if (getPrinterType() == PrinterType.SLIP_PRINTER) {
            return EMPTY;
        }

        final PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.showCover()) {
            return EMPTY;
        }

        if (!setting.showSplitPrice()) {
            return EMPTY;
        }

        if (session.getGuests() <= 1) {
            return EMPTY;
        }

        final StringBuilder builder = new StringBuilder();
        final PaperWidth paperWidth = getPaperWidth();

        // Uses the same widths as getSplitPriceLines so each heading sits over its value. A
        // localized heading longer than its width pushes the later columns right, because %s pads
        // but never truncates.
        final String template = paperWidth.equals(PaperWidth.Narrow) ? "  %-8s%12s%10s\n" : "  %-18s%16s%12s\n";
        final String personText = APP.Resource.getString(R.string.person_uppercase);
        final String perPriceText = APP.Resource.getString(R.string.price_per_person_uppercase);
        final String totalText = APP.Resource.getString(R.string.total_uppercase);

        final String lineText = String.format(template, personText, perPriceText, totalText);

        return builder
                .append(separatorLine())
                .append(lineText)
                .append(separatorLine())
                .toString();
    }

    private String getCompactCustomerInfo ()
    {
        // Short customer block used in fixed-payment mode. It prints the account name passed
        // through CommonMethods.getCompressName with 30, then the phone numbers, and no address
        // lines.
        final Account account = AppConfig.Accounts.getAccountByID(session.getAccountID());
        if (account == null) {
            return EMPTY;
        }

        final StringBuilder builder = new StringBuilder();
        String value;

        final String companyName = CommonMethods.getCompressName(30, account.getName());
        final String companyLine = resources.getString(R.string.name_sentence) + ": " + companyName;
        builder.append(formatLine(companyLine));

        final String telephone = account.getTelephone();
        final String cellPhone = account.getCellphone();

        // Null, empty or whitespace-only numbers are skipped.
        if (telephone != null && !telephone.trim().isEmpty()) {
            value = CommonMethods.FormatStringAsPhoneNumber(telephone);
            final String phoneLine = resources.getString(R.string.phone_sentence) + ": " + value;
            builder.append(formatLine(phoneLine));
        }

        // The cell number prints only when it differs from the telephone as an exact string, so
        // the same number does not appear twice. Both lines use the same phone label.
        if (cellPhone != null && !cellPhone.trim().isEmpty() && !cellPhone.equals(telephone)) {
            value = CommonMethods.FormatStringAsPhoneNumber(cellPhone);
            final String cellPhoneLine = resources.getString(R.string.phone_sentence) + ": " + value;
            builder.append(formatLine(cellPhoneLine));
        }

        return builder.toString();
    }

    private String getBalanceLine ()
    {
        // Prints the linked account's balance minus the amount paid through the account payment of
        // the session's receipts. It is suppressed when the setting lacks the balance flag, in
        // fixed-payment mode, for a single discount payment, and when there are no receipts.
        if (session == null) {
            return EMPTY;
        }

        final PrintSetting setting = getPrintSetting();
        if (setting == null) {
            return EMPTY;
        }

        if (!setting.isBalanceEnabled()) {
            return EMPTY;
        }

        if (AppConfig.isFixedPaymentTypeEnabled()) {
            return EMPTY;
        }

        if (isSinglePaymentDiscount()) {
            return EMPTY;
        }

        ArrayList<Receipt> receipts = session.getReceipts();
        if (receipts == null || receipts.size() == 0) {
            return EMPTY;
        }

        // Receipt.Combine merges the receipt list into one receipt, and the account payment is
        // read from that result.
        Receipt combined = Receipt.Combine(receipts);
        if (combined == null) {
            return EMPTY;
        }

        Payment accountPayment = combined.getAccountPayment();
        // A missing account payment, or one with a zero amount, prints nothing.
        if (accountPayment == null || accountPayment.getPrice() == 0) {
            return EMPTY;
        }

        Account account = AppConfig.Accounts.getAccountByID(accountPayment.getAccountID());
        if (account == null) {
            return EMPTY;
        }

        // Example: a balance of 200.00 and an account payment of 45.00 print *155.00. A negative
        // result prints with a minus sign after the star.
        final double balance = account.getBalance() - accountPayment.getPrice();

        return formatAmountLine(R.string.balance_capitalize, balance);
    }

    private boolean isFixedPaymentTypeEnabled ()
    {
        // Reads the flag from AppConfig on every call, so a change in configuration shows on the
        // next build.
        return AppConfig.isFixedPaymentTypeEnabled();
    }

    private String getCustomerNameLine ()
    {
        // Prints CustomerConfig.GetCustomerName() in bold, centered and followed by a blank line.
        // This happens only outside fixed-payment mode and when the setting's title flag is on.
        if (isFixedPaymentTypeEnabled()) {
            return EMPTY;
        }

        final PrintSetting setting = getPrintSetting();

        if (setting == null || !setting.isTitleEnable()) {
            return EMPTY;
        }

        String newLine = centerText(wrapBold(CustomerConfig.GetCustomerName())) + blankLine();

        return newLine;
    }

    private String getCustomerInfo ()
    {
        // Full customer block: name and phone numbers, plus address, city and postcode for package
        // sessions only. It requires the setting's account flag, and fixed-payment mode switches
        // to the compact block instead.
        final PrintSetting setting = getPrintSetting();
        if (setting == null) {
            return EMPTY;
        }

        if (!setting.isAccountEnable()) {
            return EMPTY;
        }

        if (isFixedPaymentTypeEnabled()) {
            return getCompactCustomerInfo();
        }

        // The account is looked up by the session's account ID. A session whose account is not
        // found prints nothing.
        final Account account = AppConfig.Accounts.getAccountByID(session.getAccountID());
        if (account == null) {
            return EMPTY;
        }

        final PaperWidth paperWidth = getPaperWidth();
        final StringBuilder builder = new StringBuilder();

        // Customer Name

        String value = account.getName();
        // Unlike the compact block, the name is not compressed here.
        final String companyLine = resources.getString(R.string.name_sentence) + ": " + value;
        builder.append(formatLine(companyLine));

        // Check PhoneNumbers

        final String telephone = account.getTelephone();
        final String cellPhone = account.getCellphone();

        if (telephone != null && !telephone.trim().isEmpty()) {
            value = CommonMethods.FormatStringAsPhoneNumber(telephone);
            final String phoneLine = resources.getString(R.string.phone_sentence) + ": " + value;
            builder.append(formatLine(phoneLine));
        }

        if (cellPhone != null && !cellPhone.trim().isEmpty() && !cellPhone.equals(telephone)) {
            value = CommonMethods.FormatStringAsPhoneNumber(cellPhone);
            final String cellPhoneLine = resources.getString(R.string.phone_sentence) + ": " + value;
            builder.append(formatLine(cellPhoneLine));
        }

        // Non-package sessions stop after the phone lines.
        if (session == null || !session.isPackage()) {
            return builder.toString();
        }

        // Append Address Info

        String address = account.getAddress();

        // A null address counts as empty so that the district alone can still form an address
        // line.
        if (address == null) {
            address = "";
        }

        final String district = account.getDistrict();
        if (district != null && !district.trim().isEmpty()) {
            address += " " + district;
        }

        // >>> New Address Line <<<

        if (!address.trim().isEmpty()) {

            String addressLine = resources.getString(R.string.address_sentense) + ": " + address;

            // >>> Street for GB locale <<<

            if (AppConfig.Setting.getLocale().equals("GB")) {

                // With the GB locale setting, the street is appended after a dash.
                String street = account.getStreet();
                if (street != null && !street.trim().isEmpty()) {
                    addressLine += " - " + street;
                }
            }

            // The whole address line is wrapped with CommonMethods.getStringAsLines at the wide
            // line length of the current paper width.
            String wrapped = CommonMethods.getStringAsLines(addressLine, paperWidth.getCharsPerLineWide(), true, 2, true);

            builder.append(wrapped);
        }

        // >>> For Customer City <<<

        final String city = account.getCityTown();
        // City is skipped only when null or empty. Unlike the other fields, a whitespace-only city
        // still prints.
        if (city != null && !city.isEmpty()) {

            String cityTownLine = resources.getString(R.string.city_placeholder) + ": " + city;
            builder.append(formatLine(cityTownLine));
        }

        // >>> For Customer Postcode <<<

        final String postCode = account.getPostCode();
        if (postCode != null && !postCode.trim().isEmpty()) {

            String postCodeLine = resources.getString(R.string.postcode_uppercase) + ": " + postCode;
            builder.append(formatLine(postCodeLine));
        }

        return builder.toString();
    }

    private String getGuestCountLine ()
    {
        // Prints the guest count after the house-charge label. Order sources that count as package
        // never print it, and neither does a setting without cover display.
        if (session == null) {
            return EMPTY;
        }

        if (!AppConfig.Config.isShowGuestCount()) {
            return EMPTY;
        }

        final PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.showCover()) {
            return EMPTY;
        }

        // Check for Package Orders

        OrderSource orderType = OrderSource.GetOrderType(session.getOrderType());
        if (orderType.isPackage()) {
            return EMPTY;
        }

        Integer guests = session.getGuests();
        // A missing or zero guest count prints as 1, so a table session always shows at least one
        // guest.
        if (guests == null || guests == 0) {
            guests = 1;
        }

        final String title = APP.Resource.getString(R.string.house_charge_capitalize);
        final String textLine = title + ": " + guests;
        PaperWidth paperWidth = getPaperWidth();

        // When the app is not connected to the server and the setting allows offline printing, an
        // OFFLINE marker is right-aligned on the same line. Narrow layout uses 2+20+10 characters
        // and wide uses 2+26+20.
        if (!APP.Config.isConnectedToServer() && setting.isOfflineEnable()) {

            final String textLabel = resources.getString(R.string.offline_uppercase);
            final String textTemplate = paperWidth.equals(PaperWidth.Narrow) ? "  %-20s%10s\n" : "  %-26s%20s\n";

            return String.format(Locale.getDefault(), textTemplate, textLine, textLabel);

        } else {

            return formatLine(textLine);
        }
    }

    private String getTableLine ()
    {
        // Prints the table heading when the setting's table flag is on and the session's table ID
        // resolves to a known table.
        final PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.showTable()) {
            return EMPTY;
        }

        final Table table = AppConfig.Tables.getTableByID(session.getTableID());
        if (table == null) {
            return EMPTY;
        }

        // When the name or number flag is off, that part stays empty.
        String tableName = setting.showTableName() ? table.getName() : "";
        String tableNumber = setting.showTableNo() ? String.valueOf(table.getNumber()) : "";

        // Session name replaces the table name when no account is set

        if (session != null && session.getName() != null && session.getAccountID() == null) {
            // When the session has a name and no account, that name replaces the table name, even
            // if showTableName is off.
            tableName = session.getName();
        }

        // if table name is not set, use the default Table (or Package) label.

        if (tableName.isEmpty()) {

            // An empty name falls back to the localized table label, or to the package label for
            // package sessions.
            tableName = APP.Resource.getString(R.string.table_capitalize);

            if (session.isPackage()) {
                tableName = APP.Resource.getString(R.string.package_capitalize);
            }
        }

        // Wide layout prints "name #number" as a bold, centered detail heading followed by two new
        // lines. Otherwise it prints one formatted line led by the table label.
        if (isWide()) {

            String wideName = tableName + " #" + tableNumber;
            String header = wrapDetail(wrapBold(centerWide(wideName)));

            return header + newLines(2);

        } else {

            String tableLine = APP.Resource.getString(R.string.table_capitalize) + ": " + tableName + " #" + tableNumber;

            return formatLine(tableLine);
        }
    }

    private String getStaffLines ()
    {
        // In fixed-payment mode the work goes to getStaffLinesSimple, which builds the same lines.
        if (isFixedPaymentTypeEnabled()) {
            return getStaffLinesSimple();
        }

        final PrintSetting setting = getPrintSetting();
        if (setting == null) {
            return EMPTY;
        }

        if (!setting.showStaff()) {
            return EMPTY;
        }

        final CustomerStaff staff = AppConfig.Customers.getStaff(session.getStaffID());
        if (staff == null) {
            return EMPTY;
        }

        final StringBuilder textBuilder = new StringBuilder();
        final String staffName = staff.getName() + " " + staff.getSurname();

        String staffText = staffName;
        // A staff setting of 2 prints the staff code instead of the name. Any other value prints
        // the name and surname.
        if (setting.getStaff() == 2) {
            staffText = staff.getCode();
        }

        textBuilder.append(formatLine(resources.getString(R.string.personnel_sentense) + ": " + staffText));
        // Only package sessions add a courier line, taken from the staff ID stored on the
        // session's package.
        if (!session.isPackage()) {
            return textBuilder.toString();
        }

        // Package Orders

        final model.Package sessionPackage = session.getPackage();
        if (sessionPackage == null || sessionPackage.getStaffID() == null) {
            return textBuilder.toString();
        }

        // An unknown courier ID leaves only the staff line.
        final CustomerStaff courier = AppConfig.Customers.getStaff(sessionPackage.getStaffID());
        if (courier != null) {

            final String courierName = courier.getName() + " " + courier.getSurname();
            final String courierLine = resources.getString(R.string.courier_uppercase) + ": " + courierName;

            textBuilder.append(formatLine(courierLine));
        }

        return textBuilder.toString();
    }

    private String getStaffLinesSimple ()
    {
        // Follows the same steps as getStaffLines without the fixed-payment branch: the staff name
        // or code, then a courier line for package sessions whose package has a staff ID.
        final PrintSetting setting = getPrintSetting();
        if (setting == null) {
            return EMPTY;
        }

        if (!setting.showStaff()) {
            return EMPTY;
        }

        final CustomerStaff staff = AppConfig.Customers.getStaff(session.getStaffID());
        if (staff == null) {
            return EMPTY;
        }

        final StringBuilder textBuilder = new StringBuilder();
        final String staffName = staff.getName() + " " + staff.getSurname();

        String staffText = staffName;
        if (setting.getStaff() == 2) {
            staffText = staff.getCode();
        }

        textBuilder.append(formatLine(resources.getString(R.string.personnel_sentense) + ": " + staffText));
        if (!session.isPackage()) {
            return textBuilder.toString();
        }

        // Package Orders

        final model.Package sessionPackage = session.getPackage();
        if (sessionPackage == null || sessionPackage.getStaffID() == null) {
            return textBuilder.toString();
        }

        final CustomerStaff courier = AppConfig.Customers.getStaff(sessionPackage.getStaffID());
        if (courier != null) {

            final String courierName = courier.getName() + " " + courier.getSurname();
            final String courierLine = resources.getString(R.string.courier_uppercase) + ": " + courierName;

            textBuilder.append(formatLine(courierLine));
        }

        return textBuilder.toString();
    }

    private String getOrderDescription ()
    {
        // Prints the combined description of a package session's orders, wrapped at the wide line
        // width and preceded by a separator. Table sessions and fixed-payment mode print nothing.
        if (isFixedPaymentTypeEnabled()) {
            return EMPTY;
        }

        if (session == null || !session.isPackage()) {
            return EMPTY;
        }

        final ArrayList<Order> orders = session.getOrders();
        if (orders == null || orders.size() == 0) {
            return EMPTY;
        }

        // Order.Combine merges all session orders so that one description covers the whole
        // package.
        final Order combinedOrder = Order.Combine(orders);
        final StringBuilder textBuilder = new StringBuilder();

        if (combinedOrder == null) {
            return EMPTY;
        }

        final String orderDescription = combinedOrder.getDescription();
        if (orderDescription == null || orderDescription.length() == 0) {
            return EMPTY;
        }

        PaperWidth paperWidth = getPaperWidth();
        String message = CommonMethods.getStringAsLines(orderDescription, paperWidth.getCharsPerLineWide(), true, 2, false);

        // The wrapped text is checked again so that a separator is never printed on its own.
        if (message.length() == 0) {
            return EMPTY;
        }

        return textBuilder
                .append(separatorLine())
                .append(message)
                .toString();
    }

    private String getPaymentAndDeliveryLines ()
    {
        // Package sessions only: a payment type line and a delivery type line, each printed only
        // when the session holds that value.
        if (session == null || !session.isPackage()) {
            return EMPTY;
        }

        final StringBuilder textBuilder = new StringBuilder();

        if (session.getPaymentType() != null) {
            // The payment type code is mapped to a PaymentType whose resource ID supplies the
            // localized name.
            final PaymentType paymentType = PaymentType.GetPaymentType(session.getPaymentType());
            final String paymentTypeName = resources.getString(paymentType.getResourceID());
            final String paymentTypeLine = resources.getString(R.string.payment_type_capitalize) + ": " + paymentTypeName;
            textBuilder.append(formatLine(paymentTypeLine));
        }

        if (session.getDeliveryType() != null) {

            final DeliveryMethod deliveryType = DeliveryMethod.GetDeliveryType(session.getDeliveryType());
            String deliveryTypeName;

            // Delivery and Collection use localized labels. The three other listed methods print
            // their enum constant name as is, and any other method prints the label with an empty
            // value.
            switch (deliveryType) {

                case Delivery:
                    deliveryTypeName = resources.getString(R.string.delivery_default_capitalize);
                    break;

                case Collection:
                    deliveryTypeName = resources.getString(R.string.delivery_collection_capitalize);
                    break;

                case GetirKurye:
                case YsVale:
                case Restaurant:
                    deliveryTypeName = deliveryType.name();
                    break;

                default:
                    deliveryTypeName = "";
                    break;
            }

            final String title = resources.getString(R.string.delivery_type_capitalize);
            final String deliveryTypeLine = title + ": " + deliveryTypeName;

            textBuilder.append(formatLine(deliveryTypeLine));
        }

        return textBuilder.toString();
    }

    private String getTitleLine ()
    {
        // Centers the base header text and adds a blank line. A null or empty header prints
        // nothing.
        final String header = getHeaderText();
        if (header == null || header.isEmpty()) {
            return EMPTY;
        }

        String newLine = centerText(header) + blankLine();

        return newLine;
    }

    private String getMenuLine ()
    {
        // Prints the default menu's name after the work-center label, only when the setting's menu
        // flag is on and the menu has a name.
        final PrintSetting setting = getPrintSetting();
        if (setting == null || !setting.isMenuEnable()) {
            return EMPTY;
        }

        final Menu menu = AppConfig.Menus.getDefaultMenu();
        if (menu == null || menu.getName() == null) {
            return EMPTY;
        }

        final String menuTitle = APP.Resource.getString(R.string.work_center_capitalize);

        return formatLine(menuTitle + ": " + menu.getName());
    }

    private String getInvoiceLine ()
    {
        // Fixed-payment mode never prints an invoice title.
        if (isFixedPaymentTypeEnabled()) {
            return EMPTY;
        }

        final PrintSetting setting = getPrintSetting();
        // The title prints only when a setting exists and its invoice flag is off. A null setting
        // or an enabled invoice flag prints nothing.
        if (setting != null && !setting.isInvoiceEnable()) {

            // Default title; the session's order source below may replace it.
            String invoiceTitle = APP.Resource.getString(R.string.addition_print_header);

            if (session != null && session.getOrderType() != null) {

                OrderSource orderType = OrderSource.GetOrderType(session.getOrderType());

                // Each listed order source swaps in its own title resource, and unlisted sources
                // keep the default.
                switch (orderType) {

                    case WebStore:
                        invoiceTitle = APP.Resource.getString(R.string.web_store_title);
                        break;

                    case MobileApp:
                        invoiceTitle = APP.Resource.getString(R.string.mobile_order_title);
                        break;

                    case Trendyol:
                        invoiceTitle = APP.Resource.getString(R.string.trendyol_title);
                        break;

                    case GetirCarsi:
                        invoiceTitle = APP.Resource.getString(R.string.getir_carsi_text);
                        break;

                    case Getiryemek:
                        invoiceTitle = APP.Resource.getString(R.string.getiryemek_title);
                        break;

                    case Deliveroo:
                        invoiceTitle = APP.Resource.getString(R.string.deliveroo_title);
                        break;

                    case UberEats:
                        invoiceTitle = APP.Resource.getString(R.string.ubereats_title);
                        break;

                    case YemekSepeti:
                        invoiceTitle = APP.Resource.getString(R.string.yemeksepeti_title);
                        break;

                    case PackageOrder:
                        invoiceTitle = APP.Resource.getString(R.string.package_paper_uppercase);
                        break;

                    default:
                        break;
                }
            }

            // Wide paper prints the title as a bold, centered detail heading; narrow paper prints
            // plain centered text.
            String newLine = isWide() ? wrapDetail(wrapBold(centerWide(invoiceTitle))) : centerText(invoiceTitle);

            return newLine + blankLine();
        }

        return EMPTY;
    }

    private String getTaxHeader ()
    {
        // Prints the column heads of the tax table. The templates match formatTaxLine so each head
        // sits over its value.
        if (!getPrintSetting().showTax()) {
            return EMPTY;
        }

        if (isSinglePaymentDiscount()) {
            return EMPTY;
        }

        final StringBuilder builder = new StringBuilder();
        final PaperWidth paperWidth = getPaperWidth();

        String tax;

        // Narrow is 2+10+8+12 = 32 characters in three columns; wide is 2+10+12+12+12 = 48 in
        // four.
        String template = paperWidth.equals(PaperWidth.Narrow) ? "  %-10s%8s%12s\n" : "  %-10s%12s%12s%12s\n";

        builder.append(separatorLine());

        // Narrow paper gets a blank first head, NET and TAX; wide paper gets TAX, NET, TAX2 and
        // GROSS. Any other width adds only the two separators.
        switch (paperWidth) {

            case Wide:

                String header = APP.Resource.getString(R.string.tax_uppercase);
                String net = APP.Resource.getString(R.string.net_uppercase);
                String tax2 = APP.Resource.getString(R.string.tax2_uppercase);
                String gross = APP.Resource.getString(R.string.gross_uppercase);

                builder.append(String.format(template, header, net, tax2, gross));
                break;

            case Narrow:

                header = "";
                net = APP.Resource.getString(R.string.net_uppercase);
                tax = APP.Resource.getString(R.string.tax_uppercase);

                builder.append(String.format(template, header, net, tax));
                break;
        }

        return builder
                .append(separatorLine())
                .toString();
    }

    private String getTaxSection ()
    {
        // A single discount payment prints no tax block. Fixed-payment mode uses the amount-only
        // summary, and all other cases use the net/tax/gross table.
        if (isSinglePaymentDiscount()) {
            return EMPTY;
        }

        if (isFixedPaymentTypeEnabled()) {
            return getTaxSummaryLines();
        }

        return getTaxLines();
    }

    private String getTaxLines ()
    {
        // Builds one row per tax rate in ascending order, each with net, tax and gross. Gross is
        // the sum of the item total prices at that rate, plus the service price at the service
        // rate. Tax is the sum of the item tax prices, run through calculateTaxPrice.
        final StringBuilder builder = new StringBuilder();
        if (!getPrintSetting().showTax()) {
            return EMPTY;
        }

        final HashMap<Double, Double> taxTotals = new HashMap<>();
        for (OrderItem orderItem : session.getOrderItems()) {

            // Items are grouped by the exact value of their rate, used as a Double key.
            if (taxTotals.containsKey(orderItem.getTax())) {

                double value = taxTotals.get(orderItem.getTax());
                value = value + orderItem.getTotalPrice();

                taxTotals.put(orderItem.getTax(), value);

            } else {

                taxTotals.put(orderItem.getTax(), orderItem.getTotalPrice());
            }
        }

        // The service charge adds to the gross of the service rate and creates that entry if no
        // item uses the rate. Example: items of 50.00 at rate 20 and a service charge of 5.00 with
        // a service rate of 20 give a gross of 55.00.
        if (session.getServicePrice() > 0) {

            if (taxTotals.get(serviceTaxRate) == null) {

                taxTotals.put(serviceTaxRate, session.getServicePrice());

            } else {

                double value = taxTotals.get(serviceTaxRate);
                value = value + session.getServicePrice();

                taxTotals.put(serviceTaxRate, value);
            }
        }

        // Calculate TaxPrices

        final HashMap<Double, Double> taxPrices = new HashMap<>();
        for (OrderItem orderItem : session.getOrderItems()) {

            if (taxPrices.containsKey(orderItem.getTax())) {

                double value = taxPrices.get(orderItem.getTax());
                value = value + orderItem.getTaxPrice();

                taxPrices.put(orderItem.getTax(), value);

            } else {

                taxPrices.put(orderItem.getTax(), orderItem.getTaxPrice());
            }
        }

        // Adding a 0.0 tax entry for the service rate makes calculateTaxPrice run for it, so the
        // tax inside the service charge is shown even when no item uses that rate.
        if (session.getServicePrice() > 0) {

            if (taxPrices.get(serviceTaxRate) == null) {
                taxPrices.put(serviceTaxRate, 0.0);
            }
        }

        // Get Sorted Key-Values

        final ArrayList<Double> taxKeys = new ArrayList<>(taxPrices.keySet());
        // Sorts rates in ascending numeric order, for example 8.0, 10.0, 20.0.
        Collections.sort(taxKeys);

        // Update TaxPrices

        for (double key : taxKeys) {

            // Rounding, the service tax and the discount scaling are applied to each rate before
            // printing.
            double taxPrice = taxPrices.get(key);
            taxPrices.put(key, calculateTaxPrice(key, taxPrice));
        }

        for (Double taxRate : taxKeys) {

            final Double taxPrice = taxPrices.get(taxRate);
            // Rates whose final tax is zero are skipped, which also hides zero-rate groups.
            if (taxPrice == null || taxPrice == 0.0d) {
                continue;
            }

            final String localizedTax = resources.getString(R.string.tax_uppercase);
            // The label shows the rate in Double's string form, so a rate of 20 prints as
            // TAX(%20.0).
            final String name = localizedTax + "(%" + taxRate + ")";

            String textLine = formatTaxLine(
                    name,
                    taxTotals.get(taxRate),
                    taxPrices.get(taxRate),
                    taxRate
            );

            builder.append(textLine);
        }

        return builder.toString();
    }

    private String getTaxSummaryLines ()
    {
        // Variant for fixed-payment mode. It computes the tax per rate exactly as getTaxLines
        // does, but each row prints only the label and the tax amount, without net or gross.
        final StringBuilder builder = new StringBuilder();
        if (!getPrintSetting().showTax()) {
            return EMPTY;
        }

        final HashMap<Double, Double> taxPrices = new HashMap<>();
        for (OrderItem orderItem : session.getOrderItems()) {

            if (taxPrices.containsKey(orderItem.getTax())) {

                double value = taxPrices.get(orderItem.getTax());
                value = value + orderItem.getTaxPrice();

                taxPrices.put(orderItem.getTax(), value);

            } else {

                taxPrices.put(orderItem.getTax(), orderItem.getTaxPrice());
            }
        }

        if (session.getServicePrice() > 0) {

            if (taxPrices.get(serviceTaxRate) == null) {
                taxPrices.put(serviceTaxRate, 0.0);
            }
        }

        // Get Sorted Key-Values

        final ArrayList<Double> taxKeys = new ArrayList<>(taxPrices.keySet());
        Collections.sort(taxKeys);

        // Update TaxPrices

        for (double key : taxKeys) {

            double taxPrice = taxPrices.get(key);
            taxPrices.put(key, calculateTaxPrice(key, taxPrice));
        }

        for (Double taxRate : taxKeys) {

            final Double taxPrice = taxPrices.get(taxRate);
            if (taxPrice == null || taxPrice == 0.0d) {
                continue;
            }

            final String localizedTax = resources.getString(R.string.tax_uppercase);
            final String name = localizedTax + "(%" + taxRate + ")";

            String textLine = formatPriceLine(name, taxPrices.get(taxRate));
            builder.append(textLine);
        }

        return builder.toString();
    }

    private String formatTaxLine (String name, Double totalPrice, Double taxPrice, Double taxRate)
    {
        // A null name or gross prints nothing.
        if (name == null) {
            return EMPTY;
        }

        if (totalPrice == null) {
            return EMPTY;
        }

        // Net is gross minus tax, rounded with AppUtils.roundToCents. Example: a gross of 55.00
        // and a tax of 9.17 give a net of 45.83.
        double netPrice = totalPrice - taxPrice;
        netPrice = AppUtils.roundToCents(netPrice);

        String orderNetPrice = String.format(Locale.getDefault(), "%.2f", netPrice);
        String taxPriceText = String.format(Locale.getDefault(), "%.2f", taxPrice);
        String orderTotalPrice = String.format(Locale.getDefault(), "%.2f", totalPrice);

        // The narrow template has three specifiers, and String.format ignores the extra argument,
        // so narrow rows show name, net and tax without gross.
        String template = getPaperWidth().equals(PaperWidth.Narrow) ? "  %-10s%8s%12s\n" : "  %-10s%12s%12s%12s\n";

        return String.format(
                template,
                name,
                orderNetPrice,
                taxPriceText,
                orderTotalPrice
        );
    }

    private String getFeaturesText (OrderItem foodItem)
    {
        // Collects priced feature rows for one item by calling getFeatureLine for each feature
        // that has a name and a product ID, skipping rows that come back empty.
        final StringBuilder builder = new StringBuilder();

        for (OrderItemFeature feature : foodItem.getOrderItemFeatures()) {

            if (feature == null || feature.getFeatureName() == null) {
                continue;
            }

            if (feature.getProductID() == null) {
                continue;
            }

            // Each feature's quantity is overwritten with its item's quantity before the row is
            // built, which changes the feature object itself. For example, the features of a 3x
            // item print quantity 3.
            feature.setQuantity(foodItem.getQuantity());
            if (feature.getQuantity() == null) {
                continue;
            }

            String itemText = getFeatureLine(feature);
            if (itemText == null || itemText.isEmpty()) {
                continue;
            }

            builder.append(itemText);
        }

        return builder.toString();
    }

    private String getFeatureLine (OrderItemFeature feature)
    {
        // Deleted features, features without a name and zero quantities print nothing. In
        // fixed-payment mode the method returns EMPTY before any formatting.
        if (feature == null) {
            return EMPTY;
        }

        if (feature.isDeleted()) {
            return EMPTY;
        }

        if (feature.getFeatureName() == null || feature.getQuantity() == 0.0d) {
            return EMPTY;
        }

        if (isFixedPaymentTypeEnabled()) {

            return EMPTY;
        }

        String market;
        String productName = feature.getFeatureName();

        String template;

        // Uses the same columns as getOrderItemLine so feature rows line up under item rows:
        // narrow is 2+14+8+8 and wide is 2+20+8+9+9, both totalling 32 and 48 characters.
        if (getPaperWidth().equals(PaperWidth.Narrow)) {

            template = "  %-14s%8s%8s\n";

        } else {

            template = "  %-20s%8s%9s%9s\n";
        }

        productName = CommonMethods.getCompressName(template, productName);
        String quantity = CommonMethods.getRoundedString(feature.getQuantity());
        // Features show 0.00 as unit price and *0.00 as total, formatted with the English locale
        // so the decimal point does not change with the device.
        String unitPrice = String.format(Locale.ENGLISH, "%.2f", 0.0F);

        if (isFixedPaymentTypeEnabled()) {

            market = String.format(Locale.ENGLISH, "*%.2f", 0.0F);

            return String.format(
                    template,
                    productName,
                    quantity,
                    market
            );

        } else {

            market = String.format(Locale.ENGLISH, "%s%.2f", "*", 0.0F);

            // On narrow paper the template has three specifiers, so the fourth argument is dropped
            // and the row ends with the 0.00 unit price.
            return String.format(
                    template,
                    productName,
                    quantity,
                    unitPrice,
                    market
            );
        }
    }

    private String getFeatureNamesLines (OrderItem orderItem)
    {
        // Prints each non-empty feature name on its own row starting with "+ ", padded to 28 or 44
        // characters. Longer names are not cut, because %-s only pads.
        if (orderItem == null) {
            return EMPTY;
        }

        final List<String> featureNames = orderItem.getFeatureNames();
        if (featureNames == null || featureNames.size() == 0) {
            return EMPTY;
        }

        String template = getPaperWidth().equals(PaperWidth.Narrow) ? "  + %-28s\n" : "  + %-44s\n";
        final StringBuilder textBuilder = new StringBuilder();

        for (String featureName: featureNames) {

            if (featureName == null || featureName.isEmpty()) {
                continue;
            }

            textBuilder.append(String.format(template, featureName));
        }

        return textBuilder.toString();
    }

    private String getTotalsText ()
    {
        // Prints a separator, then optional subtotal, service and discount lines, then the bold
        // total followed by the currency code.
        if (session == null) {
            return EMPTY;
        }

        final StringBuilder builder = new StringBuilder();

        double discountPrice = session.getTotalDiscount();
        double servicePrice = session.getServicePrice();

        double orderPrice = session.getOrderPrice();

        // The percentages use double arithmetic, so a zero order price gives NaN or infinity
        // rather than an exception. Example: an order of 100.00 with a service charge of 10.00
        // gives 10.0.
        double servicePercent = (servicePrice * 100d) / orderPrice;
        servicePercent = AppUtils.roundTo(servicePercent, 1);

        // The discount percent is measured against order plus service. Example: a discount of
        // 11.00 on 100.00 plus 10.00 gives 10.0.
        double discountPercent = (discountPrice * 100d) / (orderPrice + servicePrice);
        discountPercent = AppUtils.roundTo(discountPercent, 1);

        final String totalTitle = resources.getString(R.string.total_uppercase);

        builder.append(separatorLine());

        // The subtotal, service and discount lines appear only when there is a discount or a
        // service charge. Otherwise the bold total follows the separator directly.
        if (discountPrice > 0 || servicePrice > 0) {

            builder.append(formatAmountLine(R.string.subsum_uppercase, session.getOrderPrice()));

            if (servicePrice > 0) {

                int serviceInt = (int) servicePercent;
                // Whole percentages print without decimals: 10.0 prints as 10, and 12.5 prints as
                // 12.5.
                String servicePercentText = servicePercent == serviceInt ? String.valueOf(serviceInt) : String.valueOf(servicePercent);
                String serviceLine = formatPercentAmountLine(R.string.service_uppercase, servicePercentText, servicePrice);

                builder.append(serviceLine);
            }

            if (discountPrice > 0) {

                int discountInt = (int) discountPercent;
                String discountPercentText = discountPercent == discountInt ? String.valueOf(discountInt) : String.valueOf(discountPercent);
                String discountLine = formatPercentAmountLine(R.string.discount_uppercase, discountPercentText, discountPrice);

                builder.append(discountLine);
            }
        }

        // The currency code comes from the menu configuration's currency ID and is printed as the
        // enum name in brackets after the total label.
        final CurrencyCode currencyCode = CurrencyCode.GetCurrencyCode(AppConfig.Menus.getCurrencyID().intValue());

        // Append totalTitle with Currency Code.
        final String localizedTitle = totalTitle + " (" + currencyCode.name() + ")";
        final String totalLine = formatPriceLine(localizedTitle, session.getTotalPrice());

        return builder
                .append(wrapBold(totalLine))
                .toString();
    }

    private String getReceiptsAfter (Long printTime)
    {
        // Collects the non-deleted receipts whose time, parsed in the cloud date format, is at or
        // after printTime. It combines them and prints their payment lines under a separator.
        if (session == null) {
            return EMPTY;
        }

        ArrayList<Receipt> receipts = session.getReceipts();
        if (receipts == null || receipts.size() == 0) {
            return EMPTY;
        }

        final ArrayList<Receipt> newReceipts = new ArrayList<>();

        for (Receipt receipt : receipts) {

            if (receipt == null || receipt.isDeleted()) {
                continue;
            }

            long timestamp = TimeConfig.GetTimeMillis(receipt.getReceiptTime(), DateFormatPattern.CloudFormat);

            // The comparison is inclusive, so a receipt stamped exactly at printTime is included.
            if (Long.valueOf(timestamp).compareTo(printTime) >= 0) {
                newReceipts.add(receipt);
            }
        }

        if (newReceipts.size() == 0) {
            return EMPTY;
        }

        Receipt combined = Receipt.Combine(newReceipts);
        if (combined == null) {
            return EMPTY;
        }

        StringBuilder builder = new StringBuilder();
        String localContent = getReceiptPaymentLines(combined);

        if (localContent != null && !localContent.isEmpty()) {

            builder.append(separatorLine());
            builder.append(localContent);
        }

        return builder.toString();
    }

    private String getReceiptsSection ()
    {
        // Prints all session receipts combined into one, under a separator. Nothing prints when
        // hasReceiptToPrint is false or the combined receipt produces no payment lines.
        if (!hasReceiptToPrint()) {
            return EMPTY;
        }

        Receipt combined = Receipt.Combine(session.getReceipts());
        if (combined == null) {
            return EMPTY;
        }

        StringBuilder builder = new StringBuilder();
        String content = getReceiptPaymentLines(combined);

        if (content == null || content.isEmpty()) {
            return EMPTY;
        }

        return builder
                .append(separatorLine())
                .append(content)
                .toString();
    }

    private String getReceiptPaymentLines (Receipt receipt)
    {
        if (receipt == null) {
            return EMPTY;
        }

        final StringBuilder builder = new StringBuilder();
        boolean hasPayment = false;

        // Each non-deleted payment with a known type gets one price line.
        for (Payment payment : receipt.getPayments()) {

            if (payment == null || payment.isDeleted()) {
                continue;
            }

            String paymentText = getPaymentLine(payment);

            if (paymentText == null || paymentText.equals(EMPTY)) {
                continue;
            }

            // Discount-type payments are not listed.
            if (payment.getPaymentType().intValue() == PaymentType.Discount.getType()) {
                continue;
            }

            builder.append(paymentText);
            hasPayment = true;
        }

        // The remaining line requires at least one printed payment and a positive payment price on
        // the session.
        if (hasPayment && session != null && session.getPaymentPrice() > 0) {

            // The check uses the remainder after AppUtils.roundToCents, so a remainder that rounds
            // to zero prints no line. The amount shown is session.getRemainPrice() formatted to
            // two decimals.
            double remainPrice = AppUtils.roundToCents(session.getRemainPrice());
            if (remainPrice > 0) {

                builder.append(
                        wrapBold(formatAmountLine(
                                R.string.remaining_uppercase,
                                session.getRemainPrice()
                        ))
                );
            }
        }

        return builder.toString();
    }

    private String getPaymentLine (Payment payment)
    {
        // When PaymentType.GetText finds no name for the type code, EMPTY is returned and the
        // caller skips the payment.
        String paymentName = PaymentType.GetText(payment.getPaymentType());
        if (paymentName == null) {
            return EMPTY;
        }

        return formatPriceLine(paymentName, payment.getPrice());
    }

    private String formatAmountLine (int titleResourceID, double price)
    {
        // Looks up the localized title and formats it as a price line.
        String titleText = resources.getString(titleResourceID);
        return formatPriceLine(titleText, price);
    }

    private String formatPercentAmountLine (int titleResourceID, String percentText, double price)
    {
        String titleText = resources.getString(titleResourceID);
        // Example: SERVICE with the percent text 10 becomes SERVICE (%10).
        titleText = titleText + " (%" + percentText + ")";

        return formatPriceLine(titleText, price);
    }

    private String formatPriceLine (String defaultTitle, double amount)
    {
        // Right-aligns both the title and the price after a two-space indent: narrow is 20+10 and
        // wide is 34+12. Titles longer than their width push the price right, because %s never
        // truncates.
        final String template = getPaperWidth().equals(PaperWidth.Narrow) ? "  %20s%10s\n" : "  %34s%12s\n";

        final String priceText = String.format(Locale.getDefault(), "%.2f", amount);
        // The price carries a leading star, so 12.5 prints as *12.50.
        final String titleText = "*" + priceText;

        return String.format(template, defaultTitle, titleText);
    }

    private String getCheckNumberLine ()
    {
        // Prints the check number from the session's local ID, shortened with
        // Order.getShortOrderID, after a # sign. A null local ID prints nothing.
        Long localID = session.getLocalID();
        if (localID == null) {
            return EMPTY;
        }

        final String header = APP.Resource.getString(R.string.check_no_capitalize);
        final String orderCode = Order.getShortOrderID(localID);

        return formatLine(header + ": #" + orderCode);
    }

    private String getGroupTotalsText ()
    {
        // Sums item totals by product group, prints one row per group in name order and then a
        // service row. Suppressed when the setting's group flag is off or there is a single
        // discount payment.
        final StringBuilder builder = new StringBuilder();

        if (!getPrintSetting().showGroup()) {
            return EMPTY;
        }

        if (isSinglePaymentDiscount()) {
            return EMPTY;
        }

        final HashMap<String, Double> values = new HashMap<>();
        final ArrayList<OrderItem> orderItems = session.getOrderItems();

        for (OrderItem orderItem : orderItems) {

            if (orderItem == null) {
                continue;
            }

            long productID = orderItem.getProductID();
            // Items whose product has no group name are left out of the group sums.
            String groupName = AppConfig.Groups.getGroupNameAndTaxByProductId(productID);
            if (groupName == null) {
                continue;
            }

            if (values.containsKey(groupName)) {

                double groupTotal = values.get(groupName);
                groupTotal = groupTotal + orderItem.getTotalPrice();

                values.put(groupName, groupTotal);

            } else {

                values.put(groupName, orderItem.getTotalPrice());
            }
        }

        // Sort Values By Title Name

        final ArrayList<String> keySet = new ArrayList<>(values.keySet());
        // Natural String order, so names starting with an uppercase letter sort before lowercase
        // ones.
        Collections.sort(keySet);

        // With no grouped items nothing prints, not even the separator.
        if (keySet.size() <= 0) {
            return EMPTY;
        }

        // Build Text Lines

        builder.append(separatorLine());

        for (String key : keySet) {

            Double value = values.get(key);
            String textLine = formatPriceLine(key, value);

            builder.append(textLine);
        }

        // The service charge gets its own row after the groups. The percent shown is
        // AppConfig.ServiceTaxRate cut to an int, so 12.5 shows as 12, and a rate below 1 hides
        // the row.
        double servicePrice = session.getServicePrice();

        if (servicePrice > 0) {

            int servicePercent = (int) AppConfig.ServiceTaxRate;

            if (servicePercent > 0) {

                String serviceText = " (%" + servicePercent + ")";
                String title = resources.getString(R.string.service_uppercase) + serviceText;
                String serviceLine = formatPriceLine(title, servicePrice);

                builder.append(serviceLine);
            }
        }

        return builder.toString();
    }

    private String getFooterTextLine ()
    {
        // Prints the setting's footer text centered, after one new line. A missing setting or
        // empty text prints nothing.
        PrintSetting printSetting = getPrintSetting();

        if (printSetting == null) {
            return EMPTY;
        }

        String footerText = printSetting.getFooterText();

        if (footerText != null && !footerText.isEmpty()) {
            return newLines(1) + centerText(footerText);
        }

        return EMPTY;
    }

    private boolean hasReceiptToPrint ()
    {
        // Chooses between the short and the payment layout in createPageContent, and gates
        // getReceiptsSection. It is false with no session, in fixed-payment mode or with a single
        // discount payment; otherwise it returns the session's own hasReceipt.
        if (session == null) {
            return false;
        }

        if (AppConfig.isFixedPaymentTypeEnabled()) {
            return false;
        }

        if (isSinglePaymentDiscount()) {
            return false;
        }

        return session.hasReceipt();
    }

    private String getOrderItemsText ()
    {
        if (session == null) {
            return EMPTY;
        }

        ArrayList<Order> sessionOrders = session.getOrders();
        if (sessionOrders == null || sessionOrders.size() == 0) {
            return EMPTY;
        }

        // The combined order is kept in the order field because getOrderItemLine reads its type
        // for returned and cancelled items.
        order = Order.Combine(sessionOrders);
        if (order == null) {
            return EMPTY;
        }

        // Outside fixed-payment mode, matching items are merged by mergeOrderItems before
        // printing. Fixed-payment mode prints every item as stored.
        final ArrayList<OrderItem> orderItems = order.getOrderItem();
        if (orderItems == null || orderItems.size() == 0) {
            return EMPTY;
        }

        // Merge OrderItems //

        final ArrayList<OrderItem> filteredItems = isFixedPaymentTypeEnabled() ? orderItems : mergeOrderItems(orderItems);
        final StringBuilder builder = new StringBuilder();

        for (OrderItem orderItem : filteredItems) {

            if (orderItem == null || orderItem.isDeleted()) {
                continue;
            }

            // Items flagged as message products are skipped.
            if (orderItem.isMessageProduct()) {
                continue;
            }

            if (orderItem.getProductID() == null || orderItem.getProductName() == null) {
                continue;
            }

            String orderItemLine = getOrderItemLine(orderItem);
            // getOrderItemLine returns null for returned, cancelled or other statuses it hides,
            // and those items are skipped.
            if (orderItemLine == null) {
                continue;
            }

            if (orderItem.getOrderItemFeatures() != null && orderItem.getOrderItemFeatures().size() > 0) {

                // With showFeature on, only the feature names are listed. Otherwise each feature
                // gets a priced row from getFeaturesText.
                if (getPrintSetting().showFeature()) {
                    orderItemLine = orderItemLine + getFeatureNamesLines(orderItem);
                } else {
                    orderItemLine = orderItemLine + getFeaturesText(orderItem);
                }
            }

            builder.append(orderItemLine);
        }

        return builder.toString();
    }

    private String getOrderItemsAfter (Long printTime)
    {
        // Prints the items of non-deleted orders placed at or after printTime, preceded by a
        // separator. Items are not merged here, and features always use priced rows.
        if (session == null) {
            return EMPTY;
        }

        ArrayList<Order> sessionOrders = session.getOrders();
        if (sessionOrders == null || sessionOrders.size() == 0) {
            return EMPTY;
        }

        // Create AfterOrders

        ArrayList<Order> afterOrders = new ArrayList<>();

        for (Order order : sessionOrders) {

            if (order == null || order.isDeleted()) {
                continue;
            }

            // Orders are filtered by their order time, parsed in the cloud date format, and the
            // comparison is inclusive.
            long timestamp = TimeConfig.GetTimeMillis(order.getOrderTime(), DateFormatPattern.CloudFormat);

            if (Long.valueOf(timestamp).compareTo(printTime) >= 0) {
                afterOrders.add(order);
            }
        }

        // Check for afterOrders

        if (afterOrders.size() == 0) {
            return EMPTY;
        }

        // Merge OrderItems //

        Order afterOrder = Order.Combine(afterOrders);
        if (afterOrder == null) {
            return EMPTY;
        }

        // The order field now holds the after-order, so the returned and cancelled checks in
        // getOrderItemLine use its order type.
        order = afterOrder;

        // Create Text Lines //

        StringBuilder textBuilder = new StringBuilder();
        String orderItemLine;

        textBuilder.append(separatorLine());

        ArrayList<OrderItem> orderItems = afterOrder.getOrderItems();

        for (OrderItem afterItem : orderItems) {

            if (afterItem == null || afterItem.isDeleted()) {
                continue;
            }

            if (afterItem.isMessageProduct()) {
                continue;
            }

            // Only the product name is checked here; items without a product ID are not filtered
            // out.
            if (afterItem.getProductName() == null) {
                continue;
            }

            orderItemLine = getOrderItemLine(afterItem);
            if (orderItemLine == null) {
                continue;
            }

            if (afterItem.getOrderItemFeatures() != null && afterItem.getOrderItemFeatures().size() > 0){

                String foodFeatures = getFeaturesText(afterItem);
                orderItemLine += foodFeatures;
            }

            textBuilder.append(orderItemLine);
        }

        return textBuilder.toString();
    }

    private String getOrderItemLine (OrderItem orderItem)
    {
        // Builds one item row. It returns EMPTY for deleted, unnamed or zero-quantity items and
        // null for statuses it hides; callers skip nulls, and an EMPTY row adds nothing.
        if (orderItem == null || orderItem.isDeleted()) {
            return EMPTY;
        }

        if (orderItem.getProductName() == null || orderItem.getQuantity() == 0) {
            return EMPTY;
        }

        // The session's order source selects which product price is used for gram products.
        OrderSource orderType = OrderSource.GetOrderType(session.getOrderType());

        // Get SubProduct Name //

        Product product = AppConfig.Menus.getProduct(orderItem.getProductID());
        String orderItemName = orderItem.getProductName();

        orderItemName = PrintTextUtils.stripSpecialChars(orderItemName);

        // Child items, those with a parent value above 0, are indented and marked with a star.
        if (orderItem.getParent() > 0) {
            orderItemName = "  *" + orderItemName;
        }

        // Set OrderItem Unit and Total Price //

        String unitPrice;
        double orderItemPrice = orderItem.getUnitTotalPrice();

        // Gram products show the product's price for this order source as the unit price, instead
        // of the item's unit total.
        if (product != null && product.isGramProduct()) {
            orderItemPrice = product.getPrice(orderType);
        }

        // Parse Product Price as String //

        unitPrice = String.format(Locale.ENGLISH, "%.2f", orderItemPrice);
        // The total carries a leading star and uses the English locale, so the decimal point stays
        // fixed whatever the device locale.
        String totalPrice = String.format(Locale.ENGLISH, "*%.2f", orderItem.getTotalPrice());
        String textLine;
        String template;

        if (getPaperWidth().equals(PaperWidth.Narrow)) {

            template = "  %-14s%8s%8s\n";

        } else {

            template = "  %-20s%8s%9s%9s\n";
        }

        orderItemName = CommonMethods.getCompressName(template, orderItemName);

        String quantity = CommonMethods.getRoundedString(orderItem.getQuantity());

        // Gram products print their quantity in g or kg
        if (product != null && product.isGramProduct()) {

            // Quantities below 1 print in grams: 0.5 becomes 500 g, with any fraction dropped by
            // the int cast. Quantities of 1 and above keep the rounded text and add kg.
            if (orderItem.getQuantity() < 1.0D) {
                double newQuantity = orderItem.getQuantity() * 1000.0D;
                quantity = (int) newQuantity + " g";
            } else {
                quantity += " kg";
            }
        }

        switch (orderItem.getReceiptProductStatus()) {

            case Default: {

                // Wide rows show name, quantity, unit price and total. The narrow template has
                // three specifiers, so the row is formatted again without the unit price and the
                // first result is replaced.
                textLine = String.format(template,
                        orderItemName,
                        quantity,
                        unitPrice,
                        totalPrice
                );

                if (getPaperWidth().equals(PaperWidth.Narrow)) {

                    textLine = String.format(template,
                            orderItemName,
                            quantity,
                            totalPrice
                    );

                }

                break;
            }

            case Gifted: {

                // Gifted items print the gift label where the total would be.
                String value = resources.getString(R.string.gift_for_print_uppercase);

                textLine = String.format(template,
                        orderItemName,
                        quantity,
                        unitPrice,
                        value
                );

                if (getPaperWidth().equals(PaperWidth.Narrow)) {

                    textLine = String.format(template,
                            orderItemName,
                            quantity,
                            value
                    );
                }

                break;
            }

            case Returned: {

                // Returned items print only in fixed-payment mode or when the combined order is a
                // return order. Otherwise null hides the item.
                boolean isForceEnabled = isFixedPaymentTypeEnabled();

                if (isForceEnabled) {

                    // FLOW

                } else if (order.getOrderType().intValue() == OrderSource.ReturnOrder.getType()) {

                    // FLOW

                } else {

                    // DO NOT PRINT RETURNED ORDER-ITEMS!

                    return null;
                }

                String value = resources.getString(R.string.return_for_print_uppercase);

                textLine = String.format(template,
                        orderItemName,
                        quantity,
                        unitPrice,
                        value
                );

                if (getPaperWidth().equals(PaperWidth.Narrow)) {

                    textLine = String.format(template,
                            orderItemName,
                            quantity,
                            value
                    );
                }

                break;
            }

            case Cancelled: {

                // Cancelled items follow the same rule as returned ones and print with the cancel
                // label in the total column.
                boolean isForceEnabled = isFixedPaymentTypeEnabled();

                if (isForceEnabled) {

                    // FLOW

                } else if (order.getOrderType().intValue() == OrderSource.ReturnOrder.getType()) {

                    // FLOW

                } else {

                    // DO NOT PRINT CANCELED ORDER-ITEMS!

                    return null;
                }

                String value = resources.getString(R.string.cancel_for_print_uppercase);

                textLine = String.format(template,
                        orderItemName,
                        quantity,
                        unitPrice,
                        value
                );

                if (getPaperWidth().equals(PaperWidth.Narrow)) {

                    textLine = String.format(template,
                            orderItemName,
                            quantity,
                            value
                    );
                }

                break;
            }

            default: {
                // Any other status hides the item.
                return null;
            }
        }

        return textLine;

    } // End Of getOrderItemLine Method

    private ArrayList<OrderItem> mergeOrderItems (ArrayList<OrderItem> orderItems)
    {
        // Folds items that compareAll reports as equal into one row, keeping input order. The
        // result list holds the input objects themselves, so merging changes those objects.
        if (orderItems == null) {
            return null;
        }

        ArrayList<OrderItem> mergedItems = new ArrayList<>();

        for (OrderItem orderItem : orderItems) {

            if (orderItem == null || orderItem.isDeleted()) {
                continue;
            }

            boolean merged = false;

            for (OrderItem mergedItem : mergedItems) {

                // Only earlier rows that compareAll reports as matching are considered, and the
                // first match that applies settles the incoming item.
                if (!mergedItem.compareAll(orderItem)) {
                    continue;
                }

                // Create Totals //

                double mergedQuantity = orderItem.getQuantity() + mergedItem.getQuantity();
                // The summed quantity and price decide the case. Example: +1 and -1 of the same
                // item sum to 0, and both rows disappear.
                double mergedTotalPrice = orderItem.getTotalPrice() + mergedItem.getTotalPrice();

                // Once-only products merge only when both quantity and price sum to zero, and then
                // both rows are dropped. Otherwise the scan moves to the next candidate, and an
                // item with no zero match becomes its own row.
                if (orderItem.isForOnceProduct()) {

                    if (mergedQuantity != 0.0 || mergedTotalPrice != 0.0) {
                        continue;
                    }

                    // The loop is left right after the removal, so the for-each iterator is never
                    // advanced over the changed list.
                    mergedItems.remove(mergedItem);

                // For Other Products

                } else if (mergedQuantity == 0.0) {

                    // For other products whose quantities sum to zero, the earlier row is dropped.
                    // A gifted incoming item is instead kept as its own row with its quantity
                    // negated and its price set to zero, because the loop breaks before merged is
                    // set.
                    mergedItems.remove(mergedItem);

                    if (orderItem.isGifted()) {

                        orderItem.setQuantity(orderItem.getQuantity() * -1d);
                        orderItem.setTotalPrice(0.0);

                        break;
                    }

                } else if (!orderItem.isGramProduct()) {

                    // Non-gram items with a nonzero sum are combined into the earlier row, for
                    // example 2 and 3 become 5, with scalePrices called for the new quantity. A
                    // gifted incoming item is still added as a separate zero-price row with a
                    // negated quantity.
                    mergedItem.scalePrices(mergedQuantity);
                    mergedItem.setQuantity(mergedQuantity);

                    if (orderItem.isGifted()) {

                        orderItem.setQuantity(orderItem.getQuantity() * -1d);
                        orderItem.setTotalPrice(0.0);

                        break;
                    }

                } else {

                    // Pass with mergedItem.

                    continue;
                }

                // Reached only after a removal or a combine. Gram products with a nonzero sum skip
                // to the next candidate and stay separate rows when nothing else matches.
                merged = true;
                break;
            }

            // Items that matched nothing, and gifted items handled above, become their own rows.
            if (!merged) {
                mergedItems.add(orderItem);
            }

        } // End Loop

        return mergedItems;
    }

    /**
     * Turns a summed item tax into the printed tax for one rate. It rounds the tax, adds the tax
     * contained in the service charge when the rate equals the service rate, then scales by the
     * total price over order plus service, so a discount lowers the tax in proportion.
     */
    private double calculateTaxPrice (Double taxRate, double taxPrice)
    {
        // Round To Cents
        taxPrice = AppUtils.roundToCents(taxPrice);

        final double servicePrice = session.getServicePrice();
        // The service price is gross, so its tax is rate/(100+rate) of it. Example: a rate of 20
        // gives 20/120, so a 12.00 service charge holds 2.00 tax.
        final double serviceTaxFactor = serviceTaxRate / (serviceTaxRate + 100);

        double serviceTaxAmount = servicePrice * serviceTaxFactor;

        // Round To Cents
        serviceTaxAmount = AppUtils.roundToCents(serviceTaxAmount);

        double totalPrice = session.getOrderPrice() + session.getServicePrice();
        double updatePrice = 1.0D;

        try {

            // A zero base keeps the factor at 1.0
            if (totalPrice != 0) {
                // Example: an order of 100.00, a service charge of 10.00 and a total of 99.00 give
                // a factor of 0.9.
                updatePrice = session.getTotalPrice() / totalPrice;
            }

        } catch (Exception e) {

            APPLog.E(logTag, "updateTaxPrices() | Exc: " + e.getMessage());
            updatePrice = 1.0D;
        }

        // Double.equals compares exact values, so the service tax joins only the entry whose key
        // equals serviceTaxRate.
        if (taxRate.equals(serviceTaxRate)) {
            taxPrice = AppUtils.roundToCents(taxPrice + serviceTaxAmount);
        }

        // Continuing the example: 16.67 plus 2.00 is 18.67, and times 0.9 is 16.803, which
        // roundToCents brings to cents.
        taxPrice = taxPrice * updatePrice;

        // Round To Cents
        return AppUtils.roundToCents(taxPrice);
    }

    private void setSession (Session session)
    {
        // A null session is logged and ignored, leaving the field null. Otherwise a new Session
        // built from the argument is stored, so the page keeps its own object.
        if (session == null) {
            APPLog.E(logTag, "setSession() | Session is NULL!");
            return;
        }

        this.session = new Session(session);
    }

    private boolean isSinglePaymentDiscount ()
    {
        // True only when the session has exactly one payment and that payment is a discount. In
        // that case tax, group totals, balance and receipts are left off.
        ArrayList<Payment> payments = session.getPayments();

        if (payments == null || payments.isEmpty()) {
            return false;
        }

        if (payments.size() == 1) {
            return payments.get(0).isDiscount();
        }

        return false;
    }
    //</editor-fold>

    //<editor-fold desc="PageContent">

    private String createPageContent()
    {
        final StringBuilder textBuilder = new StringBuilder();

        try
        {
            // Check for ReceiptType //

            if (!hasReceiptToPrint()) {

                // With no receipts to print, the short layout is used: items, order description,
                // totals and the guest split.
                return textBuilder

                        .append(getOrderItemsText())
                        .append(getOrderDescription())
                        .append(getTotalsText())
                        .append(getGuestCountHeader())
                        .append(getSplitPriceLines())

                        .toString();
            }

            // Receipt Page for Payment-Printing //

            textBuilder.append(getOrderItemsText());
            // The payment layout adds group totals, the tax table, payments and the balance, and
            // sections print in the order they are appended.
            textBuilder.append(getOrderDescription());
            textBuilder.append(getGroupTotalsText());
            textBuilder.append(getTotalsText());
            textBuilder.append(getGuestCountHeader());
            textBuilder.append(getSplitPriceLines());
            textBuilder.append(getTaxHeader());
            textBuilder.append(getTaxSection());
            textBuilder.append(getReceiptsSection());
            textBuilder.append(getBalanceLine());
        }

        catch (Exception e)
        {
            // Any exception drops the whole content block and returns EMPTY, while the title,
            // header and footer are built separately and still print.
            APPLog.E(logTag, "CreatePageContent() is failed! E: " + e.getMessage());

            return EMPTY;
        }

        if (textBuilder.length() == 0) {

            APPLog.E(logTag, "CreatePageContent() returned empty string...");
        }

        return textBuilder.toString();
     }

    private String createPageContentForPrintTime (Long printTime)
    {
        final StringBuilder textBuilder = new StringBuilder();

        try
        {
            // getOrderItemsAfter runs first and points the order field at the after-order. Every
            // section is built before the layout is chosen, so each one runs even when its text is
            // not used.
            String afterItems = getOrderItemsAfter(printTime);
            String totalsText = getTotalsText();
            String guestCountHeader = getGuestCountHeader();
            String splitPriceLines = getSplitPriceLines();
            String afterReceipts = getReceiptsAfter(printTime);
            String orderGroupText = getGroupTotalsText();
            String taxHeader = getTaxHeader();
            String taxLines = getTaxSection();

            // With receipts after the print time, print the full payment section.

            if (afterReceipts != null && !afterReceipts.isEmpty()) {

                // When new payments exist since printTime, the full block prints with group
                // totals, tax and only the new receipts.
                return textBuilder
                        .append(afterItems)
                        .append(orderGroupText)
                        .append(totalsText)
                        .append(guestCountHeader)
                        .append(splitPriceLines)
                        .append(taxHeader)
                        .append(taxLines)
                        .append(afterReceipts)
                        .toString();
            }

            // Otherwise only the new items and totals.
            else {

                // Without new payments, only the new items and the session's full totals print.
                String result = textBuilder
                        .append(afterItems)
                        .append(totalsText)
                        .toString();

                return result;
            }
        }

        catch (Exception e)
        {
            APPLog.E(logTag, "createPageContent(printTime) is FAILED! Exc: " + e.getMessage());

            return EMPTY;
        }
    }

    private String createPageFooter ()
    {
        final StringBuilder textBuilder = new StringBuilder();
        int defaultPadding = defaultPadding();
        // With barcode printing on, only one indent line follows; otherwise the default padding
        // count is used.
        int indentLines = isBarcodeEnabled() ? 1 : defaultPadding;

        try {

            String footerText = getFooterTextLine();
            String indentLinesText = indentLines(indentLines);

            // Without footer text no separator prints, only the indent lines.
            if (footerText == null || footerText.isEmpty()) {

                return textBuilder
                        .append(indentLinesText)
                        .toString();
            }

            return textBuilder
                    .append(separatorLine())
                    .append(footerText)
                    .append(indentLinesText)
                    .toString();
        }

        catch (Exception e) {

            APPLog.E(logTag, "CreatePageFooter() is failed! E: " + e.getMessage());

            return EMPTY;
        }
    }

    private String createPageHeader ()
    {
        final StringBuilder textBuilder = new StringBuilder();

        try{

            String menuLine = getMenuLine();
            String dateTimeLine = dateTimeLine();
            String checkNumberLine = getCheckNumberLine();
            String guestCountLine = getGuestCountLine();
            String staffLines = getStaffLines();

            textBuilder.append(menuLine);
            textBuilder.append(dateTimeLine);
            textBuilder.append(checkNumberLine);
            textBuilder.append(guestCountLine);
            textBuilder.append(staffLines);

            // The header always ends with a separator, even when every line above it is empty.
            textBuilder.append(separatorLine());
        }

        catch (Exception e){

            APPLog.E(logTag, "createPageHeader() is failed! E: " + e.getMessage());

            return EMPTY;
        }

        // The built header is logged at error level on every call.
        APPLog.E(logTag, "createPageHeader() | PageHeader: '" + textBuilder.toString() + "'");

        return textBuilder.toString();
    }

    private String createPageTitle ()
    {
        final StringBuilder textBuilder = new StringBuilder();

        try {

            String headerLine = getTitleLine();
            String customerNameLine = getCustomerNameLine();
            String invoiceHeaderLine = getInvoiceLine();
            String tableLine = getTableLine();

            textBuilder.append(headerLine);
            textBuilder.append(customerNameLine);
            textBuilder.append(invoiceHeaderLine);
            textBuilder.append(tableLine);

            String customerInfo = getCustomerInfo();
            // Customer info and payment/delivery lines are appended only when they are non-empty.
            if (!customerInfo.isEmpty()) {
                textBuilder.append(customerInfo);
            }

            String paymentAndDelivery = getPaymentAndDeliveryLines();
            if (!paymentAndDelivery.isEmpty()) {
                textBuilder.append(paymentAndDelivery);
            }

            // A separator closes the title block only when customer info or payment/delivery lines
            // were printed.
            if (customerInfo.isEmpty() && paymentAndDelivery.isEmpty()) {
                // DO NOTHING!
            } else {
                textBuilder.append(separatorLine());
            }
        }

        catch (Exception e) {
            APPLog.E(logTag, "createPageTitle() is failed! E: " + e.getMessage());
            return EMPTY;
        }

        APPLog.E(logTag, "createPageTitle() | PageTitle: '" + textBuilder.toString() + "'");

        return textBuilder.toString();
    }
    //</editor-fold>

    //<editor-fold desc="iPage Methods">

    @Override
    public Long getPosition() {
        // Returns the printer ID from the base page.
        return getPrinterId();
    }

    @Override
    public Long getLength() {

        if (this.session == null) {
            return null;
        }

        // Returns the session's local ID, or null when no session was set.
        return this.session.getLocalID();
    }

    @Override
    public Long getTimestamp() {

        // Returns the value stored through setCopies, which the entity constructor fills with the
        // print time.
        return getCopies();
    }

    @Override
    public ReceiptType getRenderer() {

        return getDataSource();
    }

    @Override
    public CaseType getSource() {

        return getCaseStyle();
    }

    @Override
    public String getTitle() {

        // Builds the full page on every call, in the order title, header, content, footer. An
        // entirely empty page returns null.
        StringBuilder pageBuilder = new StringBuilder();
        String pageTitle = createPageTitle();
        String pageHeader = createPageHeader();
        String pageContent = createPageContent();
        String pageFooter = createPageFooter();

        pageBuilder.append(pageTitle);
        pageBuilder.append(pageHeader);
        pageBuilder.append(pageContent);
        pageBuilder.append(pageFooter);

        if (pageBuilder.length() == 0) {

            APPLog.E(logTag, "getPage() | Page is null!");
            return null;
        }

        // Logs the whole page at warning level.
        APPLog.W(logTag, "\n" + pageBuilder.toString());
        return pageBuilder.toString();
    }

    @Override
    public String getUrl() {

        // Order code built by PrintTextUtils.buildOrderCode from the session's local ID.
        return PrintTextUtils.buildOrderCode(this.session.getLocalID());
    }

    @Override
    public String formatTime(Long printTime) {

        AppConfig.Printers.getPrinterByID(getPrinterId());
        final StringBuilder builder = new StringBuilder();

        // Content is limited to items and receipts at or after printTime; no title or header block
        // is added.
        String pageContent = createPageContentForPrintTime(printTime);
        String pageFooter = createPageFooter();

        builder.append(pageContent);
        builder.append(pageFooter);

        if (builder.length() == 0) {
            APPLog.W(logTag, "GetPage(Pt) | Page is NULL!");
            return null;
        }

        return builder.toString();
    }

    @Override
    @NonNull
    public String toString() {

        // Builds and logs the full page through getTitle.
        return "SessionReceipt: " + NEWLINE + getTitle();
    }

    @Override
    public boolean isMuted() {

        // Maps to the base page's beep-on-order flag.
        return isBeepOrderEnabled();
    }

    @Override
    public boolean isPlaying() {

        // Maps to the base page's beep-on-payment flag.
        return isBeepPaymentEnabled();
    }

    @Override
    public boolean isBuffering() {

        // Maps to the base page's logo flag.
        return isLogoEnabled();
    }

    @Override
    public boolean isReady() {

        // Maps to the base page's compact flag.
        return isCompact();
    }

    @Override
    public boolean isEnded() {

        // Maps to the base page's cash drawer flag.
        return isCashDrawerEnabled();
    }

    @Override
    public boolean isPaused() {

        // Maps to the base page's cut-off flag.
        return isCutOffEnabled();
    }

    @Override
    public boolean isActive() {

        // Maps to the base page's barcode flag, which also sets the footer indent.
        return isBarcodeEnabled();
    }

    @Override
    public ResolutionType getState() {

        // Maps to the base page's logo type.
        return getLogoType();
    }

    @Override
    public int getWidth() {

        // Maps to the base page count, which release increments.
        return getPageCount();
    }

    @Override
    public int getHeight() {

        // Maps to the base page's padding.
        return getPadding();
    }

    @Override
    public Object getPayload() {

        return null;
    }

    @Override
    public String getLabel() {

        return null;
    }

    @Override
    public void release() {

        // Each release adds one to the base page count that getWidth returns.
        incrementPageCount();
    }
    //</editor-fold>


}
