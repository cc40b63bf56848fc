/*
 * Defines the command set for Android Message traffic, with each constant carrying a fixed integer
 * code that is compared against Message.what. fromCode turns an incoming what value into a
 * constant, toAckCommand maps a command to its paired reply constant, and matchesMessage tests one
 * Message against one constant. Codes sit in bands: 0 and 1, 100 to 164, 200 to 250, 300 to 315,
 * and 999 for Undefined, which both lookup methods return when nothing matches. A new constant
 * needs a case in fromCode, and in toAckCommand if it has a reply, or those lookups yield
 * Undefined for it.
 */
package app.message;

import android.os.Message;

/**
 * fromCode returns one constant per code value, so two constants sharing a code would leave one of
 * them unreachable through it. Declaration order plays no part in lookups, which go by code alone.
 */
public enum MessageCommand {

    /**
     * Codes 0 and 1 have no case in toAckCommand, so it returns Undefined for them.
     */
    StartService(0),
    StopService(1),

    /**
     * Echo has no acknowledgement constant, and toAckCommand returns Undefined for it.
     */
    Echo(100),

    /**
     * In this band most acknowledgements use the request code plus one, e.g. PostOrder 101 and
     * PostOrderAck 102.
     */
    PostOrder(101),
    PostOrderAck(102),

    SplitItems(103),
    SplitItemsAck(104),

    /**
     * GetSessions, SubscribeTable (116) and UnsubscribeTable (117) have no Ack constant and no
     * case in toAckCommand.
     */
    GetSessions(105),
    ReplaceSession(106),
    ReplaceSessionAck(107),
    CombineSessions(108),
    CombineSessionsAck(109),

    SessionDiscount(110),
    SessionDiscountAck(111),
    SessionClosePayment(112),
    SessionClosePaymentAck(113),

    ReplaceTables(114),
    ReplaceTablesAck(115),
    SubscribeTable(116),
    UnsubscribeTable(117),

    PostGuestCount(118),
    PostGuestCountAck(119),
    PostPackageCourier(120),
    PostPackageCourierAck(121),
    PostUpdateAccount(122),
    PostUpdateAccountAck(123),
    PostServiceCharge(124),
    PostServiceChargeAck(125),
    PostSessionAccount(126),
    PostSessionAccountAck(127),
    PostSession(128),
    PostSessionAck(129),
    PaymentPointPrinter(130),
    PaymentPointPrinterAck(131),
    SessionCloseCashRegister(132),
    SessionCloseCashRegisterAck(133),

    PostUnlockSessionsStatus(134),
    PostUnlockSessionsStatusAck(135),

    PostSessionStatus(136),
    PostSessionStatusAck(137),
    /**
     * Unlike GetSessions, GetSessionToPostTsm has an Ack at 139 and is paired with it in
     * toAckCommand.
     */
    GetSessionToPostTsm(138),
    GetSessionToPostTsmAck(139),

    PostSessionInvoice(140),
    PostSessionInvoiceAck(141),

    SessionTsmCloseMessage(142),
    SessionTsmCloseMessageAck(143),

    PostSessionTsmStatus(144),
    PostSessionTsmStatusAck(145),

    PostSessionReceipt(146),
    PostSessionReceiptAck(147),

    PostSessionStaff(148),
    PostSessionStaffAck(149),
    PostNewSession(150),
    PostNewSessionAck(151),
    /**
     * SessionPayment, RemoveAllPayments and PostReturnOrder break the plus-one pattern: their
     * acknowledgements sit at 243, 242 and 244 in the print band. Code arithmetic cannot derive
     * them, so go through toAckCommand or fromCode.
     */
    SessionPayment(152),
    RemoveAllPayments(153),
    PostReturnOrder(154),
    SessionDeliveryType(155),
    SessionDeliveryTypeAck(156),

    SessionOrderStatus(157),
    SessionOrderStatusAck(158),

    /**
     * Reserved159 gives code 159 a named constant in fromCode instead of Undefined; toAckCommand
     * has no case for it.
     */
    Reserved159(159),

    /**
     * PostOrderWithPayment has no Ack constant, so toAckCommand returns Undefined for it.
     */
    PostOrderWithPayment(160),

    PostUpdateDevice(161),
    PostUpdateDeviceAck(162),

    PostOrderStatus(163),
    PostOrderStatusAck(164),

    /**
     * Print commands start at 200 and mostly pair by plus one, e.g. PrintTableOnPaymentPoint 206
     * with PrintTableOnPaymentPointAck 207.
     */
    PrintOrdersOnPaymentPoint(200),
    PrintOrdersOnPaymentPointAck(201),
    PrintOrdersOnServicePoint(202),
    PrintOrdersOnServicePointAck(203),
    PrintSessionOnPaymentPoint(204),
    PrintSessionOnPaymentPointAck(205),
    PrintTableOnPaymentPoint(206),
    PrintTableOnPaymentPointAck(207),

    /**
     * PrintEndOfDayReport (208) pairs with PrintEndOfDaySummaryAck (209), not with an Ack of the
     * same name. Both toAckCommand and fromCode follow this pairing.
     */
    PrintEndOfDayReport(208),
    PrintEndOfDaySummaryAck(209),
    PrintEndOfDayDetails(210),
    PrintEndOfDayDetailsAck(211),

    PrintDaySummary(212),
    PrintDaySummaryAck(213),

    PrintSalesReport(214),
    PrintSalesReportAck(215),

    PrintSessionReport(216),
    PrintSessionReportAck(217),

    PrintAccountReport(218),
    PrintAccountReportAck(219),

    PrintRegisterReport(220),
    PrintRegisterReportAck(221),

    PrintCreditReport(222),
    PrintCreditReportAck(223),

    PrintInvoiceOnPaymentPoint(224),
    PrintInvoiceOnPaymentPointAck(225),

    PrintRequestReport(226),
    PrintRequestReportAck(227),

    PrintRequestOnPaymentPoint(228),
    PrintRequestOnPaymentPointAck(229),

    /**
     * AlarmWakeUp sits among the print codes, and toAckCommand pairs it with AlarmWakeUpAck at
     * 231.
     */
    AlarmWakeUp(230),
    AlarmWakeUpAck(231),

    PrintDayReport(232),
    PrintDayReportAck(233),

    PrintCashRegisterReport(234),
    PrintCashRegisterReportAck(235),

    PrintDepartmentReport(236),
    PrintDepartmentReportAck(237),

    PrintCreditDetailReport(238),
    PrintCreditDetailReportAck(239),

    PrintNoSaleOnPaymentPoint(240),
    PrintNoSaleOnPaymentPointAck(241),

    /**
     * These three acknowledgements answer requests at 152 to 154: RemoveAllPayments 153,
     * SessionPayment 152 and PostReturnOrder 154.
     */
    RemoveAllPaymentsAck(242),
    SessionPaymentAck(243),
    PostReturnOrderAck(244),

    PrintPersonelReport(245),
    PrintPersonelReportAck(246),

    PrintCourierReport(247),
    PrintCourierReportAck(248),

    PrintPaymentsReport(249),
    PrintPaymentsReportAck(250),


    /**
     * Broadcast constants (300 to 313) have no Ack counterpart and no case in toAckCommand, so it
     * returns Undefined for each of them.
     */
    BroadcastServiceStarted(300),
    BroadcastServiceStopped(301),
    BroadcastNetworkChanged(302),
    BroadcastSessionsChanged(303),
    BroadcastTableChanged(304),
    BroadcastWeatherChanged(305),
    BroadcastNotificationsUpdated(306),
    BroadcastOrdersChanged(307),
    BroadcastCallerChange(308),
    BroadcastEcrPaymentSucessful(309),
    BroadcastEcrPaymentFailed(310),
    BroadcastUpdateRequired(311),
    BroadcastTsmPaymentSuccessful(312),
    BroadcastReservationsUpdated(313),

    /**
     * PrintStaffLog and its Ack sit after the broadcasts at 314 and 315, so the 200 to 250 range
     * does not hold every print command.
     */
    PrintStaffLog(314),
    PrintStaffLogAck(315),

    /**
     * fromCode has no case for 999; it returns Undefined for it only through its fallback, as it
     * does for any other unknown code.
     */
    Undefined(999);


    /**
     * Written only by the private setter called from the constructor, so each constant's code
     * stays fixed. Each constant is a single shared enum instance.
     */
    private int code; //matched against Message.what

    /**
     * Runs once per constant when the enum class initializes.
     */
    MessageCommand(int code) {
        setCode(code);
    }

    private void setCode(int code) {
        this.code = code;
    }

    /**
     * fromCode(getCode()) returns the same constant for every constant, Undefined included through
     * fromCode's fallback.
     */
    public int getCode() {
        return code;
    }

    // Maps a request or its acknowledgement to the acknowledgement command
    public static MessageCommand toAckCommand(MessageCommand cmd) {
        // A request and its acknowledgement fall through to the same return, so applying the
        // method to its own result changes nothing. Example: PostOrder (101) and PostOrderAck
        // (102) both yield PostOrderAck. A constant with no case, such as Echo, GetSessions or any
        // Broadcast constant, drops out of the switch. A null argument throws NullPointerException
        // at the switch.
        switch (cmd) {
            case PostOrder:
            case PostOrderAck:
                return PostOrderAck;

            case PostOrderStatus:
            case PostOrderStatusAck:
                return PostOrderStatusAck;

            case PostSession:
            case PostSessionAck:
                return PostSessionAck;

            case ReplaceSession:
            case ReplaceSessionAck:
                return ReplaceSessionAck;

            case SplitItems:
            case SplitItemsAck:
                return SplitItemsAck;

            case SessionDiscount:
            case SessionDiscountAck:
                return SessionDiscountAck;

            case SessionClosePayment:
            case SessionClosePaymentAck:
                return SessionClosePaymentAck;

            case SessionCloseCashRegister:
            case SessionCloseCashRegisterAck:
                return SessionCloseCashRegisterAck;

            case ReplaceTables:
            case ReplaceTablesAck:
                return ReplaceTablesAck;

            case CombineSessions:
            case CombineSessionsAck:
                return CombineSessionsAck;

            case PostGuestCount:
            case PostGuestCountAck:
                return PostGuestCountAck;

            case PostPackageCourier:
            case PostPackageCourierAck:
                return PostPackageCourierAck;

            case PostUpdateAccount:
            case PostUpdateAccountAck:
                return PostUpdateAccountAck;

            case PostUpdateDevice:
            case PostUpdateDeviceAck:
                return PostUpdateDeviceAck;

            case PostServiceCharge:
            case PostServiceChargeAck:
                return PostServiceChargeAck;

            case PostSessionAccount:
            case PostSessionAccountAck:
                return PostSessionAccountAck;

            case PostSessionStatus:
            case PostSessionStatusAck:
                return PostSessionStatusAck;

            case PostSessionInvoice:
            case PostSessionInvoiceAck:
                return PostSessionInvoiceAck;

            case SessionTsmCloseMessage:
            case SessionTsmCloseMessageAck:
                return SessionTsmCloseMessageAck;

            case PostUnlockSessionsStatus:
            case PostUnlockSessionsStatusAck:
                return PostUnlockSessionsStatusAck;

            case PaymentPointPrinter:
            case PaymentPointPrinterAck:
                return PaymentPointPrinter;

            case PrintOrdersOnPaymentPoint:
            case PrintOrdersOnPaymentPointAck:
                return PrintOrdersOnPaymentPointAck;
            case PrintOrdersOnServicePoint:
            case PrintOrdersOnServicePointAck:
                return PrintOrdersOnServicePointAck;
            case PrintSessionOnPaymentPoint:
            case PrintSessionOnPaymentPointAck:
                return PrintSessionOnPaymentPointAck;
            case PrintInvoiceOnPaymentPoint:
            case PrintInvoiceOnPaymentPointAck:
                return PrintInvoiceOnPaymentPointAck;
            case PrintTableOnPaymentPoint:
            case PrintTableOnPaymentPointAck:
                return PrintTableOnPaymentPointAck;
            case PrintEndOfDayReport:
            case PrintEndOfDaySummaryAck:
                return PrintEndOfDaySummaryAck;
            case PrintEndOfDayDetails:
            case PrintEndOfDayDetailsAck:
                return PrintEndOfDayDetailsAck;
            case PrintDaySummary:
            case PrintDaySummaryAck:
                return PrintDaySummaryAck;
            case PrintSalesReport:
            case PrintSalesReportAck:
                return PrintSalesReportAck;
            case PrintSessionReport:
            case PrintSessionReportAck:
                return PrintSessionReportAck;
            case PrintAccountReport:
            case PrintAccountReportAck:
                return PrintAccountReportAck;
            case PrintRegisterReport:
            case PrintRegisterReportAck:
                return PrintRegisterReportAck;
            case PrintCreditReport:
            case PrintCreditReportAck:
                return PrintCreditReportAck;
            case PrintRequestReport:
            case PrintRequestReportAck:
                return PrintRequestReportAck;
            case PrintRequestOnPaymentPoint:
            case PrintRequestOnPaymentPointAck:
                return PrintRequestOnPaymentPointAck;
            case PrintPersonelReport:
            case PrintPersonelReportAck:
                return PrintPersonelReportAck;
            case PrintCourierReport:
            case PrintCourierReportAck:
                return PrintCourierReportAck;
            case PrintPaymentsReport:
            case PrintPaymentsReportAck:
                return PrintPaymentsReportAck;

            case AlarmWakeUp:
            case AlarmWakeUpAck:
                return AlarmWakeUpAck;

            case PrintCashRegisterReport:
            case PrintCashRegisterReportAck:
                return PrintCashRegisterReportAck;
            case PrintDepartmentReport:
            case PrintDepartmentReportAck:
                return PrintDepartmentReportAck;
            case PrintCreditDetailReport:
            case PrintCreditDetailReportAck:
                return PrintCreditDetailReportAck;
            case PostSessionTsmStatus:
            case PostSessionTsmStatusAck:
                return PostSessionTsmStatusAck;
            case PostSessionReceipt:
            case PostSessionReceiptAck:
                return PostSessionReceiptAck;
            case PostSessionStaff:
            case PostSessionStaffAck:
                return PostSessionStaffAck;
            case PostNewSession:
            case PostNewSessionAck:
                return PostNewSessionAck;
            case PrintNoSaleOnPaymentPoint:
            case PrintNoSaleOnPaymentPointAck:
                return PrintNoSaleOnPaymentPointAck;
            // These replies come from the 240s, e.g. RemoveAllPayments at 153 maps to
            // RemoveAllPaymentsAck at 242.
            case RemoveAllPayments:
            case RemoveAllPaymentsAck:
                return RemoveAllPaymentsAck;
            case SessionPayment:
            case SessionPaymentAck:
                return SessionPaymentAck;
            case PostReturnOrder:
            case PostReturnOrderAck:
                return PostReturnOrderAck;

            case SessionDeliveryType:
            case SessionDeliveryTypeAck:
                return SessionDeliveryTypeAck;

            case SessionOrderStatus:
            case SessionOrderStatusAck:
                return SessionOrderStatusAck;
            case PrintStaffLog:
            case PrintStaffLogAck:
                return PrintStaffLogAck;

            case GetSessionToPostTsm:
            case GetSessionToPostTsmAck:
                return GetSessionToPostTsmAck;
        }
        // Reached for every constant with no case above, Undefined itself included.
        return Undefined;
    }
    /**
     * Decodes a Message.what value with an explicit switch rather than a scan of values(). A new
     * constant needs a case here, or its code decodes to Undefined.
     */
    public static MessageCommand fromCode(int code) {
        // Case order inside the switch does not change the result, so pairs listed Ack-first
        // below, such as 229 before 228, behave like the rest.
        switch (code) {
            case 0:
                return StartService;
            case 1:
                return StopService;

            case 100:
                return Echo;

            case 101:
                return PostOrder;
            case 102:
                return PostOrderAck;

            case 103:
                return SplitItems;
            case 104:
                return SplitItemsAck;

            case 105:
                return GetSessions;
            case 106:
                return ReplaceSession;
            case 107:
                return ReplaceSessionAck;
            case 108:
                return CombineSessions;
            case 109:
                return CombineSessionsAck;

            case 110:
                return SessionDiscount;
            case 111:
                return SessionDiscountAck;
            case 112:
                return SessionClosePayment;
            case 113:
                return SessionClosePaymentAck;

            case 114:
                return ReplaceTables;
            case 115:
                return ReplaceTablesAck;
            case 116:
                return SubscribeTable;
            case 117:
                return UnsubscribeTable;

            case 118:
                return PostGuestCount;
            case 119:
                return PostGuestCountAck;
            case 120:
                return PostPackageCourier;
            case 121:
                return PostPackageCourierAck;
            case 122:
                return PostUpdateAccount;
            case 123:
                return PostUpdateAccountAck;
            case 124:
                return PostServiceCharge;
            case 125:
                return PostServiceChargeAck;
            case 126:
                return PostSessionAccount;
            case 127:
                return PostSessionAccountAck;
            case 128:
                return PostSession;
            case 129:
                return PostSessionAck;
            case 130:
                return PaymentPointPrinter;
            case 131:
                return PaymentPointPrinterAck;
            case 132:
                return SessionCloseCashRegister;
            case 133:
                return SessionCloseCashRegisterAck;

            case 134:
                return PostUnlockSessionsStatus;
            case 135:
                return PostUnlockSessionsStatusAck;

            case 136:
                return PostSessionStatus;
            case 137:
                return PostSessionStatusAck;
            case 138:
                return GetSessionToPostTsm;
            case 139:
                return GetSessionToPostTsmAck;

            case 140:
                return PostSessionInvoice;
            case 141:
                return PostSessionInvoiceAck;

            case 142:
                return SessionTsmCloseMessage;
            case 143:
                return SessionTsmCloseMessageAck;

            case 144:
                return PostSessionTsmStatus;
            case 145:
                return PostSessionTsmStatusAck;

            case 146:
                return PostSessionReceipt;
            case 147:
                return PostSessionReceiptAck;

            case 148:
                return PostSessionStaff;
            case 149:
                return PostSessionStaffAck;
            case 150:
                return PostNewSession;
            case 151:
                return PostNewSessionAck;
            case 152:
                return SessionPayment;
            case 153:
                return RemoveAllPayments;
            case 154:
                return PostReturnOrder;

            case 155:
                return SessionDeliveryType;
            case 156:
                return SessionDeliveryTypeAck;

            case 157:
                return SessionOrderStatus;
            case 158:
                return SessionOrderStatusAck;

            // 159 maps to Reserved159 rather than Undefined, so a message with that what value
            // decodes as a known command.
            case 159:
                return Reserved159;

            case 160:
                return PostOrderWithPayment;
            case 161:
                return PostUpdateDevice;
            case 162:
                return PostUpdateDeviceAck;

            case 163:
                return PostOrderStatus;
            case 164:
                return PostOrderStatusAck;

            case 200:
                return PrintOrdersOnPaymentPoint;
            case 201:
                return PrintOrdersOnPaymentPointAck;
            case 202:
                return PrintOrdersOnServicePoint;
            case 203:
                return PrintOrdersOnServicePointAck;
            case 204:
                return PrintSessionOnPaymentPoint;
            case 205:
                return PrintSessionOnPaymentPointAck;
            case 206:
                return PrintTableOnPaymentPoint;
            case 207:
                return PrintTableOnPaymentPointAck;

            case 208:
                return PrintEndOfDayReport;
            case 209:
                return PrintEndOfDaySummaryAck;
            case 210:
                return PrintEndOfDayDetails;
            case 211:
                return PrintEndOfDayDetailsAck;

            case 212:
                return PrintDaySummary;
            case 213:
                return PrintDaySummaryAck;

            case 214:
                return PrintSalesReport;
            case 215:
                return PrintSalesReportAck;

            case 216:
                return PrintSessionReport;
            case 217:
                return PrintSessionReportAck;

            case 218:
                return PrintAccountReport;
            case 219:
                return PrintAccountReportAck;

            case 220:
                return PrintRegisterReport;
            case 221:
                return PrintRegisterReportAck;

            case 222:
                return PrintCreditReport;
            case 223:
                return PrintCreditReportAck;
            case 224:
                return PrintInvoiceOnPaymentPoint;
            case 225:
                return PrintInvoiceOnPaymentPointAck;
            case 226:
                return PrintRequestReport;
            case 227:
                return PrintRequestReportAck;


            case 229:
                return PrintRequestOnPaymentPointAck;
            case 228:
                return PrintRequestOnPaymentPoint;

            case 230:
                return AlarmWakeUp;
            case 231:
                return AlarmWakeUpAck;



            case 233:
                return PrintDayReportAck;
            case 232:
                return PrintDayReport;


            case 235:
                return PrintCashRegisterReportAck;
            case 234:
                return PrintCashRegisterReport;

            case 237:
                return PrintDepartmentReportAck;
            case 236:
                return PrintDepartmentReport;

            case 239:
                return PrintCreditDetailReportAck;
            case 238:
                return PrintCreditDetailReport;
            case 240:
                return PrintNoSaleOnPaymentPoint;
            case 241:
                return PrintNoSaleOnPaymentPointAck;

            case 242:
                return RemoveAllPaymentsAck;
            case 243:
                return SessionPaymentAck;
            case 244:
                return PostReturnOrderAck;

            case 245:
                return PrintPersonelReport;
            case 246:
                return PrintPersonelReportAck;
            case 247:
                return PrintCourierReport;
            case 248:
                return PrintCourierReportAck;
            case 249:
                return PrintPaymentsReport;
            case 250:
                return PrintPaymentsReportAck;



            case 300:
                return BroadcastServiceStarted;
            case 301:
                return BroadcastServiceStopped;
            case 302:
                return BroadcastNetworkChanged;
            case 303:
                return BroadcastSessionsChanged;
            case 304:
                return BroadcastTableChanged;
            case 305:
                return BroadcastWeatherChanged;
            case 306:
                return BroadcastNotificationsUpdated;
            case 307:
                return BroadcastOrdersChanged;
            case 308:
                return BroadcastCallerChange;
            case 309:
                return BroadcastEcrPaymentSucessful;
            case 310:
                return BroadcastEcrPaymentFailed;
            case 311:
                return BroadcastUpdateRequired;
            case 312:
                return BroadcastTsmPaymentSuccessful;
            case 313:
                return BroadcastReservationsUpdated;

            case 314:
                return PrintStaffLog;
            case 315:
                return PrintStaffLogAck;
        }
        // Any code with no case returns Undefined, e.g. 2, 165, 251 or a negative value. 999 also
        // lands here and so gives Undefined.
        return Undefined;
    }

    /**
     * Returns true only when msg is non-null and its what equals this constant's code. For
     * example, PostOrder matches a Message whose what is 101, and Undefined matches one whose what
     * is 999.
     */
    public boolean matchesMessage(Message msg) {
        // A null msg yields false rather than a NullPointerException on msg.what.
        if (msg == null)
            return false;
        if (msg.what == code)
            return true;

        return false;
    }

    /**
     * Delegates to matchesMessage and adds no check, so both return the same result for every
     * input, null included.
     */
    public boolean isValid(Message msg) {
        return matchesMessage(msg);
    }
}
