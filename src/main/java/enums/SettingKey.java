/*
 * Pairs each setting constant with a fixed integer key and converts keys back to constants. The
 * private constructor stores the key through setKey, getKey() reads it, and the static getKey(int)
 * maps a key back through an explicit switch. That switch returns UNDEFINED for any key it lacks.
 * Keys run from 0x00 to 0x55 without reuse, skipping only 0x28, and UNDEFINED carries -1; every
 * constant round-trips, so getKey(c.getKey()) returns c.
 */
package enums;

/**
 * Keys are assigned by hand, not taken from ordinal(), so reordering constants leaves their keys
 * unchanged. A new constant needs both an unused key here and a matching case in getKey(int), or
 * lookups of its key return UNDEFINED.
 */
public enum SettingKey {
    /**
     * Keys are written in hex: 0x0A is 10, 0x1E is 30 and 0x55, the highest key in use, is 85.
     */
    SHOW_IMAGE(0x00),
    MERGE_ORDERITEMS(0x01),
    ENDOFDAYTIME(0x02),
    IPBROADCAST(0x03),
    IPRECEIVER(0x04),
    SECRET_KEY_ENABLE(0x05),
    KIOSK_MODE_ENABLE(0x06),
    LOGGER_MODE_ENABLE(0x07),
    LOG_CONFIGURATION(0x08),
    PRICE_REP_PRIORITY(0x09),
    REPORT_FREQUENCY(0x0A),
    SERVERIP_CONF(0x0B),
    SHOW_GUEST_COUNT(0x0C),
    SHOW_ELAPSED_TIME(0x0D),
    SHOW_START_TIME(0x0E),
    WIFI_STATE(0x0F),
    /**
     * RESERVED_2 (0x10) and RESERVED_1 (0x23) are ordinary keys that getKey(int) maps back like
     * the rest.
     */
    RESERVED_2(0x10),
    MULTIPLE_FEATURE(0x11),
    SHOW_PRICE(0x12),
    PAGINATION(0x13),
    TABLE_RECOLOR_TIME(0x14),
    CURRENCY_SETTING(0x15),
    REPORT_SETTING(0x16),
    WEBSERVER_SETTING(0x17),
    WEBSERVER_CACHE_SETTING(0x18),
    SETTING(0x19),
    ONLINE_ORDER_MODE(0x1A),
    NOTIFICATION_SETTING(0x1B),
    ACCOUNT_APPROVAL_MODE(0x1C),
    AUTO_LOGOUT_MODE(0x1D),
    AUTO_LOGOUT_TIMEOUT(0x1E),
    LOGOUT_AFTER_TRANSACTION(0x1F),
    LOGOUT_SCREEN(0x20),
    SHOW_SERVICE_COUNT(0x21),
    SHOW_NOTIFICATION(0x22),
    RESERVED_1(0x23),
    CUSTOMER_RECOGNITION(0x24),
    CALLER_CONNECTION(0x25),
    ACCOUNT_BALANCE(0x26),
    CALLER_ID(0x27),
    /**
     * No constant uses 0x28, so the keys jump from 0x27 (39) to 0x29 (41); getKey(0x28) returns
     * UNDEFINED.
     */
    DASHBOARD_ACCOUNT_BUTTON(0x29),
    DASHBOARD_TABLE_SALES_BUTTON(0x2A),
    DASHBOARD_PACKAGE_BUTTON(0x2B),
    DASHBOARD_HOT_SALES_BUTTON(0x2C),
    DASHBOARD_STOCKS_BUTTON(0x2D),
    SAVE_SELECTION(0x2E),
    TABLE_FLOOR_SELECTION(0x2F),
    RESERVED_MODE(0x30),
    FEATURE_PAGINATION(0x31),
    TABLE_VIEW_MODE(0x32),
    LOGOUT_AFTER_STAFF(0x33),
    INFORMATION_MESSAGE(0x34),
    GMP3_CONNECTION(0x35),
    GMP3_PAYMENT_TYPES(0x36),
    GMP3_INVOICE_PRINT(0x37),
    DRAWER_TYPE(0x38),
    HOTSALES_TYPE(0x39),
    BARCODE_SCANNING(0x3A),
    BARCODE_SCANNING_FREQUENCY(0x3B),
    CUSTOM_BARCODE_SCANNING(0x3C),
    CUSTOMER_DISPLAY_TYPE(0x3D),
    DASHBOARD_REPORT_BUTTON(0x3E),
    DASHBOARD_RETURN_BUTTON(0x3F),
    CONTINUE_SALE(0x40),
    SCALES_MODE(0x41),
    TSM_TIMER_FREQUENCY(0x42),
    RESERVATION_SALES(0x43),
    TAKEAWAY_TYPE(0x44),
    CATEGORY_SIDE_MENU(0x45),
    FEATURE_POPUP(0x46),
    PRODUCT_GROUPING(0x47),
    SCALE_PRECISION(0x48),
    FLOOR_SIDE_MENU(0x49),
    CHECK_LOCK_AFTER_PRINT(0x4A),
    DASHBOARD_KITCHEN_BUTTON(0x4B),
    SEARCH_SELECTION(0x4C),
    ADD_SERVICE_ON_PRINT(0x4D),
    TABLE_SIZE_FACTOR(0x4E),
    CAMPAIGN_MODE(0x4F),
    EINVOICE_PRINT(0x50),
    PERSONEL_CHECK(0x51),
    PAYMENT_POINT_SELECT_MODE(0x52),
    CLOUD_PRINTER_MODE(0x53),
    INVOICE_PRINT_AMOUNT(0x54),
    /**
     * 0x55 is the last key; getKey(int) returns UNDEFINED for anything above it.
     */
    OPEN_CHECK_ON_SALE(0x55),

    /**
     * -1 lies outside the 0x00–0x55 range, so getKey(-1) falls to the default and also returns
     * UNDEFINED, keeping the round trip for this constant too.
     */
    UNDEFINED(-1);
    /**
     * Takes the key as an int and stores it once through setKey; the hex literals in the
     * declarations are ordinary int constants.
     */
    private SettingKey(int value)
    {
        this.setKey(value);
    }

    /**
     * Key set once by the constructor; setKey is private and is not called anywhere else, so a
     * constant's key stays fixed.
     */
    private int key;

    private void setKey(int key) {
        this.key = key;
    }

    /**
     * Instance getter from constant to key; the static getKey(int) below shares the name but goes
     * the other way, told apart by its parameter.
     */
    public int getKey() {
        return key;
    }
    /**
     * Returns the constant whose declared key equals the argument, or UNDEFINED for negatives,
     * 0x28 and values above 0x55. Example: getKey(0x2A), which is 42, returns
     * DASHBOARD_TABLE_SALES_BUTTON. Each case must repeat its constant's declared key, or that
     * constant's round trip breaks.
     */
    public static SettingKey getKey(int key){
        switch(key)
        {
            // The cases run in ascending key order, mirroring the declarations, which makes a
            // missing or mismatched case easier to spot when keys are added.
            case 0x00:{
                return SHOW_IMAGE;
            }

            case 0x01:
            {
                return MERGE_ORDERITEMS;
            }

            case 0x02:
            {
                return ENDOFDAYTIME;
            }

            case 0x03:
            {
                return IPBROADCAST;
            }

            case 0x04:
            {
                return IPRECEIVER;
            }

            case 0x05:
            {
                return SECRET_KEY_ENABLE;
            }

            case 0x06:
            {
                return KIOSK_MODE_ENABLE;
            }

            case 0x07:
            {
                return LOGGER_MODE_ENABLE;
            }

            case 0x08:
            {
                return LOG_CONFIGURATION;
            }
            case 0x09:
            {
                return PRICE_REP_PRIORITY;
            }

            case 0x0A:
            {
                return REPORT_FREQUENCY;
            }

            case 0x0B:
            {
                return SERVERIP_CONF;
            }

            case 0x0C:
            {
                return SHOW_GUEST_COUNT;
            }
            case 0x0D:
            {
                return SHOW_ELAPSED_TIME;
            }

            case 0x0E:
            {
                return SHOW_START_TIME;
            }
            case 0x0F:
            {
                return WIFI_STATE;
            }
            case 0x10:
            {
                return RESERVED_2;

            }
            case 0x11:
            {
                return MULTIPLE_FEATURE;
            }

            case 0x12:
            {
                return SHOW_PRICE;
            }

            case 0x13:
            {
                return PAGINATION;
            }
            case 0x14:
            {
                return TABLE_RECOLOR_TIME;
            }

            case 0x15:
            {
                return CURRENCY_SETTING;
            }

            case 0x16:
            {
                return REPORT_SETTING;
            }
            case 0x17:
            {
                return WEBSERVER_SETTING;
            }

            case 0x18:
            {
                return WEBSERVER_CACHE_SETTING;
            }
            case 0x19:
            {
                return SETTING;
            }
            case 0x1A:
            {
                return ONLINE_ORDER_MODE;
            }

            case 0x1B:
            {
                return NOTIFICATION_SETTING;
            }
            case 0x1C:
            {
                return ACCOUNT_APPROVAL_MODE;
            }
            case 0x1D:
            {
                return AUTO_LOGOUT_MODE;
            }

            case  0x1E:
            {
                return AUTO_LOGOUT_TIMEOUT;
            }

            case 0x1F:
            {
                return LOGOUT_AFTER_TRANSACTION;
            }

            case 0x20:
            {
                return LOGOUT_SCREEN;
            }
            case 0x21:
            {
                return SHOW_SERVICE_COUNT;
            }
            case 0x22:
            {
                return SHOW_NOTIFICATION;
            }
            // The reserved key maps back to its own constant, not to UNDEFINED.
            case 0x23:
            {
                return RESERVED_1;
            }
            case 0x24:
            {
                return CUSTOMER_RECOGNITION;
            }
            case 0x25:
            {
                return CALLER_CONNECTION;
            }
            case 0x26:
            {
                return ACCOUNT_BALANCE;
            }
            case 0x27:
            {
                return CALLER_ID;
            }
            // The case sequence skips 0x28 because no constant declares it.
            case 0x29:
            {
                return DASHBOARD_ACCOUNT_BUTTON;
            }
            case 0x2A:
            {
                return DASHBOARD_TABLE_SALES_BUTTON;
            }
            case 0x2B:
            {
                return DASHBOARD_PACKAGE_BUTTON;
            }
            case 0x2C:
            {
                return DASHBOARD_HOT_SALES_BUTTON;
            }
            case 0x2D:
            {
                return DASHBOARD_STOCKS_BUTTON;
            }
            case 0x2E:
            {
                return SAVE_SELECTION;
            }
            case 0x2F:
            {
                return TABLE_FLOOR_SELECTION;
            }
            case 0x30:
            {
                return RESERVED_MODE;
            }
            case 0x31:
            {
                return FEATURE_PAGINATION;
            }
            case 0x32:
            {
                return TABLE_VIEW_MODE;
            }
            case 0x33:{
                return LOGOUT_AFTER_STAFF;
            }
            case 0x34:{
                return INFORMATION_MESSAGE;
            }
            case 0x35:{
                return GMP3_CONNECTION;
            }
            case 0x36:{
                return GMP3_PAYMENT_TYPES;
            }
            case 0x37:{
                return GMP3_INVOICE_PRINT;
            }

            case 0x38:{
                return DRAWER_TYPE;
            }
            case 0x39:{
                return HOTSALES_TYPE;
            }
            case 0x3A:{
                return BARCODE_SCANNING;
            }
            case 0x3B:{
                return BARCODE_SCANNING_FREQUENCY;
            }
            case 0x3C:{
                return CUSTOM_BARCODE_SCANNING;
            }
            case 0x3D:{
                return CUSTOMER_DISPLAY_TYPE;
            }
            case 0x3E:{
                return DASHBOARD_REPORT_BUTTON;
            }
            case 0x3F:{
                return DASHBOARD_RETURN_BUTTON;
            }
            case 0x40:{
                return CONTINUE_SALE;
            }
            case 0x41:{
                return SCALES_MODE;
            }
            case 0x42:{
                return TSM_TIMER_FREQUENCY;
            }
            case 0x43:{
                return RESERVATION_SALES;
            }
            case 0x44:{
                return TAKEAWAY_TYPE;
            }
            case 0x45:{
                return CATEGORY_SIDE_MENU;
            }
            case 0x46:{
                return FEATURE_POPUP;
            }
            case 0x47:{
                return PRODUCT_GROUPING;
            }
            case 0x48:{
                return SCALE_PRECISION;
            }
            case 0x49:{
                return FLOOR_SIDE_MENU;
            }
            case 0x4A:{
                return CHECK_LOCK_AFTER_PRINT;
            }
            case 0x4B:{
                return DASHBOARD_KITCHEN_BUTTON;
            }
            case 0x4C:{
                return SEARCH_SELECTION;
            }
            case 0x4D:{
                return ADD_SERVICE_ON_PRINT;
            }
            case 0x4E:{
                return TABLE_SIZE_FACTOR;
            }
            case 0x4F:{
                return CAMPAIGN_MODE;
            }
            case 0x50:{
                return EINVOICE_PRINT;
            }
            case 0x51:{
                return PERSONEL_CHECK;
            }
            case 0x52:{
                return PAYMENT_POINT_SELECT_MODE;
            }
            case 0x53: {
                return CLOUD_PRINTER_MODE;
            }
            case 0x54: {
                return INVOICE_PRINT_AMOUNT;
            }
            // 0x55 is the last case, so this switch covers every declared key except UNDEFINED's
            // -1.
            case 0x55: {
                return OPEN_CHECK_ON_SALE;
            }
            // Unmatched keys leave the switch here rather than returning, and reach the UNDEFINED
            // return after it.
            default:{
                break;
            }
        }

        // UNDEFINED is returned instead of null, so every int argument yields a non-null constant
        // that callers can compare or switch on.
        return UNDEFINED;

    }


}
