/*
 * Declares plain enum constants with no fields, constructor or methods, so each value carries only
 * its name and ordinal. Callers compare or switch on them directly, and reordering the constants
 * changes their ordinals.
 */
package enums;

public enum LoadError {
    NO_INTERNET,
    NO_LICENCE,
    LICENCING,
    LICENCING_ERROR,
    LICENCED,
    NO_CONTENT,
    FORCE_QUIT_APP,
    NO_CONNECTION_SERVER,
    VERSION_ERROR,
    NO_LOAD_CUSTOMER,
    NO_LOAD_CUSTOMER_LANGUAGES,
    NO_LOAD_APP,
    NO_LOAD_APPS,
    NO_LOAD_DEVICE_ID,
    NO_LOAD_GET_DEVICE,
    NO_LOAD_GET_DEVICE_ALL,
    NO_LOAD_GET_MENU_SUMMARY,
    NO_LOAD_DOWNLOAD_CLOUD_MENUS,
    NO_LOAD_DOWNLOAD_MENU_IMAGES,
    NO_LOAD_TABLES,
    NO_LOAD_GET_PRINTER_ALL,
    NO_LOAD_GET_PAYMENT_POINTS,
    NO_LOAD_GET_ACCOUNTS,
    NO_LOAD_GET_TIME,
    NO_LOAD_GET_SETTINGS,
    NO_LOAD,
    NO_LOGIN_INTERNET,
    PRINT_Z_REPORT
}
