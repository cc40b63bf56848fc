/*
 * Maps upper-case API names from text onto the enum constants, with one switch case for each
 * constant except Undefined. The lookup is an exact, case-sensitive string switch, so "ORDERAPI"
 * yields OrderAPI, while "OrderAPI" or "orderapi" falls through to the default branch and gives
 * null.
 */
package app.http;

import app.APPLog;

/**
 * Declaration order fixes each constant's ordinal. Undefined is last and has no string that
 * fromString maps to it.
 */
public enum ApiType {

    AccountAPI,
    AppAPI,
    AppLogAPI,
    CampaignAPI,
    CustomerAPI,
    DeviceAPI,
    EchoAPI,
    FileAPI,
    FileProcessAPI,
    FloorAPI,
    GeoPlaceAPI,
    ResellerAPI,
    GuestCallAPI,
    LanguageAPI,
    LicenceAPI,
    LoginAPI,
    MenuAPI,
    StockAPI,
    RequestAPI,
    NotificationAPI,
    OnlineOrderAPI,
    OnlinePaymentAPI,
    OrderAPI,
    ParaCardAPI,
    PaymentAPI,
    PaymentPointAPI,
    PrintAPI,
    PrinterAPI,
    ProductAPI,
    ReportAPI,
    ReservationAPI,
    SessionAPI,
    SettingAPI,
    StaffAPI,
    TableAPI,
    TestAPI,
    TimeAPI,
    TransactionAPI,
    TsmAPI,
    EInvoiceAPI,
    KDSOrderAPI,
    Undefined;

    /**
     * Returns null in two cases: silently for null input, and after a logged warning for any
     * string without a matching case. It never returns Undefined, so callers must test for null
     * rather than for Undefined.
     */
    public static ApiType fromString(String text) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (text == null)
            return null;

        switch (text) {
            case "ACCOUNTAPI":
                return AccountAPI;
            case "APPAPI":
                return AppAPI;
            case "APPLOGAPI":
                return AppLogAPI;
            case "CAMPAIGNAPI":
                return CampaignAPI;
            case "CUSTOMERAPI":
                return CustomerAPI;
            case "DEVICEAPI":
                return DeviceAPI;
            case "ECHOAPI":
                return EchoAPI;
            case "FILEAPI":
                return FileAPI;
            case "FILEPROCESSAPI":
                return FileProcessAPI;
            case "FLOORAPI":
                return FloorAPI;
            case "GEOPLACEAPI":
                return GeoPlaceAPI;
            case "RESELLERAPI":
                return ResellerAPI;
            case "GUESTCALLAPI":
                return GuestCallAPI;
            case "LANGUAGEAPI":
                return LanguageAPI;
            case "LICENCEAPI":
                return LicenceAPI;
            case "LOGINAPI":
                return LoginAPI;
            case "MENUAPI":
                return MenuAPI;
            case "STOCKAPI":
                return StockAPI;
            case "REQUESTAPI":
                return RequestAPI;
            case "NOTIFICATIONAPI":
                return NotificationAPI;
            case "ONLINEORDERAPI":
                return OnlineOrderAPI;
            case "ONLINEPAYMENTAPI":
                return OnlinePaymentAPI;
            case "ORDERAPI":
                return OrderAPI;
            case "PARACARDAPI":
                return ParaCardAPI;
            case "PAYMENTAPI":
                return PaymentAPI;
            case "PAYMENTPOINTAPI":
                return PaymentPointAPI;
            case "PRINTAPI":
                return PrintAPI;
            case "PRINTERAPI":
                return PrinterAPI;
            case "PRODUCTAPI":
                return ProductAPI;
            case "REPORTAPI":
                return ReportAPI;
            case "RESERVATIONAPI":
                return ReservationAPI;
            case "SESSIONAPI":
                return SessionAPI;
            case "SETTINGAPI":
                return SettingAPI;
            case "STAFFAPI":
                return StaffAPI;
            case "TABLEAPI":
                return TableAPI;
            case "TESTAPI":
                return TestAPI;
            case "TIMEAPI":
                return TimeAPI;
            case "TRANSACTIONAPI":
                return TransactionAPI;
            case "TSMAPI":
                return TsmAPI;
            case "EINVOICEAPI":
                return EInvoiceAPI;
            case "KDSORDERAPI":
                return KDSOrderAPI;
            // Unknown names land here, including any lowercase or mixed-case spelling of a valid
            // name. The warning includes the rejected text so it can be traced in the log.
            default:
                APPLog.W("HttpdContainer", "Get() | Container is not found! " + text);
                return null;
        }
    }
}
