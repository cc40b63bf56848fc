/*
 * Assigns each feature, setting or report entry a fixed integer key, read through getKey. The keys
 * form three blocks: 0 to 63 from APP to ZNO, 100 to 129 from MENUSUMMARY to STAFFLOGINCONFIG
 * (most ending in CONFIG), and 200 to 204 for the REPORT entries. Only the constant-to-key
 * direction exists; the enum has no lookup from a key back to a constant.
 */
package enums;

public enum FeatureKey {

    APP(0),
    USER(1),
    MENU(2),
    CUSTOMER(3),
    STAFF(4),
    DEVICEE(5),
    LICENCE(6),

    LANGUAGE(7),
    CURRENCY(8),
    SYSTEMTIME(9),
    PRINTERS(10),
    SERVICEPRINTERS(11),
    PAYMENTPRINTERS(12),
    PRINTERSESSIONS(13),
    OPERATIONMODE(14),
    CONNECTIONMODE(15),
    DASHBOARD(16),
    SETTING(17),
    TABLEENTITY(18),

    WEATHER(19),
    COMPORT(20),
    BACKUP(21),
    PHONECALLENTITY(22),
    PRINTSETTINGS(23),
    PRINTONSALEPOINT(24),
    PRINTONPAYMENTPOINT(25),
    PRINTTOTALPRICEONSP(26),
    SORTBYCATEGORY(27),

    SORTBYQUANTITY(28),
    BILLDATE(29),
    BILLSTARTDATEANDTIME(30),
    SESSION(31),
    TABLE(32),
    DATABASE(33),
    FLOOR(34),
    SECRETKEY(35),
    CONFIG(36),
    ORDER(37),
    RECEIPT(38),
    SESSIONORDER(39),

    SESSIONRECEIPT(40),
    SESSIONPRINTLINE(41),
    TRANSACTIONS(42),
    CREDITS(43),
    REGISTER(44),
    STOCKCARDS(45),
    TABLESESSIONS(46),
    OPENSESSIONS(47),
    BACK_BUTTON(48),
    PRINTINVOICEDETAIL(49),
    RESERVED50(50),
    FIXEDPAYMENT(51),
    SHOWPAYMENTINFO(52),
    OPENSESSIONSREPORT(53),
    UPDATE(54),
    CASH_DRAWER(55),
    NAVIGATION_BAR(56),
    SAVE_PAYMENTS(57),

    PRICELESSPRINT(58),
    SESSIONTRANSFER(59),
    CLOSEWITHOUTPAYMENT(60),
    PAYMENTMODE(61),
    KITCHENORDERMODE(62),
    ZNO(63),


    /**
     * Keys jump from 63 to 100 here. Nothing checks that keys are unique, so a new constant must
     * pick an unused key, and 64 to 99 are free before this block.
     */
    MENUSUMMARY(100),
    USERCONFIG(101),
    CUSTOMERCONFIG(102),
    STAFFCONFIG(103),
    TABLECONFIG(104),
    MENUCONFIG(105),
    DEVICEECONFIG(106),
    LICENCECONFIG(107),
    LANGUAGECONFIG(108),

    CURRENCYCONFIG(109),
    ACCOUNTCONFIG(110),
    PRINTERCONFIG(111),
    TIMECONFIG(112),
    ORDERCONFIG(113),
    SERVERCONFIG(114),
    PAYMENTPOINTCONFIG(115),
    DATABASECONFIG(116),

    WEATHERCONFIG(117),
    IDCONFIG(118),
    RESERVATIONCONFIG(119),
    SESSIONCONFIG(120),
    NOTIFICATIONCONFIG(121),
    GROUPCONFIG(122),

    STOCKCONFIG(123),
    LOCALSETTINGS(124),
    GUIDCONFIG(125),
    CALLERIDCONFIG(126),
    CURRENTPAYMENTTYPE(127),
    CAMPAIGNCONFIG(128),
    STAFFLOGINCONFIG(129),


    /**
     * Report keys start at 200, leaving 130 to 199 unused.
     */
    DAYSUMMARYREPORT(200),
    REGISTERREPORT(201),
    ENDOFDAYREPORT(202),
    SALESREPORT(203),
    SESSIONSREPORT(204),

    /**
     * This semicolon ends the constant list so the field and methods can follow. The trailing
     * comma before it is allowed in Java.
     */
    ;

    private int key;

    /**
     * Goes through the private setKey, so the key is fixed when the constant is created and cannot
     * be changed from outside.
     */
    private FeatureKey(int key){
        setKey(key);
    }
    private void setKey(int key) {
        this.key = key;
    }

    public int getKey(){
        return this.key;
    }
}
