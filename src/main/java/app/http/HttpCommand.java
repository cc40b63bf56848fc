/*
 * Names the commands the HTTP layer can carry as enum constants and turns an incoming command
 * string into one of them. fromString compares the whole string against fixed upper-case labels
 * that have no separators except in the TSM_ labels. It returns the matching constant, Undefined
 * for anything it does not recognise, and null for null input. The switch labels are grouped by
 * verb, but each label returns its constant no matter where that constant is declared in the enum.
 */
package app.http;

import app.APPLog;

/**
 * Declaration order sets each constant's ordinal() and the order that values() returns, so
 * inserting or moving a constant changes those numbers for every constant after it.
 */
public enum HttpCommand {
    /**
     * Constant names are mixed case while fromString's labels are upper case, so a constant's
     * name() is not the string that maps back to it; for example, CombineOrders.name() is
     * "CombineOrders", but only "COMBINEORDERS" yields it.
     */
    CombineOrders,
    CombineSessions,
    CombineTables,
    CleanDB,
    Discovery,
    Echo,
    Update,
    Get,
    GetAccount,
    GetAccountBalances,
    GetAccountGibStatus,
    GetActiveCampaigns,
    GetAccountCredits,
    GetAccountTransactions,
    GetAll,
    GetApk,
    GetAppAll,
    GetAppVersions,
    GetByDevice,
    GetCall,
    GetCreditAccounts,
    GetCredits,
    GetCurrentApp,
    GetCurrentSession,
    GetCurrentSessions,
    GetCustomerAll,
    GetDaySummary,
    GetDayReport,
    GetDebitAccounts,
    GetReport,
    GetSupplierAccounts,
    GetZReport,
    GetZReportByReportID,
    GetZReportByReportNo,
    GetZReportWithSave,
    GetReports,
    GetDevice,
    GetDevices,
    GetDevicesAll,
    GetServer,
    GetEndOfDay,
    GetForecast,
    GetGuestOrder,
    GetImage,
    GetNotifications,
    GetAllNotifications,
    GetOnlineOrder,
    GetOrder,
    GetOrders,
    GetOrdersString,
    GetOpenSessionStatus,
    GetOpenSessionString,
    GetOpenSessions,
    GetOrderSalesGroup,
    GetDepartmentSales,     //Bölüme göre satış raporu
    GetPersonalSales,
    GetCourierReport,
    GetPayment,
    GetPayments,
    GetPaymentPoint,
    GetPaymentPointPrinter,
    GetPrinterAll,
    GetPrinterSettings,
    GetRegisterReport,
    GetRequests,
    GetStockGroups,
    GetStocks,
    GetStockEventAll,
    GetSalesReport,
    GetSession,
    GetSessionOrders,
    GetSessionReceipts,
    GetSessions,
    GetSessionReport,
    GetSessionStatus,
    GetSessionSummary,
    GetSessionsSummary,
    GetOpenSessionsWithStaff,
    GetSessionSync,
    GetSessionPrintLine,
    GetStatus,
    GetSummary,
    GetReportGroups,
    GetReservations,
    GetTable,
    GetTables,
    GetTableSessions,
    GetTableSessionStatus,
    GetTableSessionString,
    GetTableSessionSummary,
    GetTime,
    GetTransactions,
    GetTransactionPayments,
    GetTransactionCashes,
    GetTransactionExchanges,
    GetTransactionCreditCards,
    GetTransactionTickets,
    GetServerVersion,
    GetWeather,
    GetAddresses,
    Login,
    LoginCustomer,
    /* POST Commands */
    Post,
    PostAll,
    PostAccount,
    PostCredit,
    PostCredits,
    PostCloseCredits,
    PostCloseDebits,
    PostNewSession,
    PostSessionAccount,
    PostSessionStatus,
    PostSessionTsm,
    PostSessionTsmStatus,
    PostSessionTsmClose,
    PostSessionInvoice,
    PostUnlockSessionsStatus,
    PostByMacAddress,
    PostDeviceLicence,
    PostEndOfDay,
    PostEvent,
    PostFile,
    PostLogin,
    PostNotification,
    PostOrder,
    /**
     * PostOrderStatus, PutOrderStatus and SessionOrderStatus are three different constants,
     * reached from POSTORDERSTATUS, PUTORDERSTATUS and SESSIONORDERSTATUS respectively.
     */
    PostOrderStatus,
    PostOrderWithPayment,
    PostReturnOrder,
    PostSession,
    PostPackageCourier,
    PostPrintJob,
    /**
     * GetPrintJobs and PutPrintJobsStatus sit inside the POST block, yet fromString reaches them
     * from a GET label and a PUT label; the block comments only group the declarations and have no
     * effect on parsing.
     */
    GetPrintJobs,
    PutPrintJobsStatus,
    PostSessionStaff,
    PostSessionFromStaffToStaff,
    PostServiceCharge,
    PostStatus,
    PostTransaction,
    /**
     * PostYemekSepeti is the one constant here that fromString reaches from two switch labels.
     */
    PostYemekSepeti,
    /* Print Commands */
    PrintDaySummary,
    PrintDayReport,
    PrintOrder,
    PrintTable,
    PrintSession,
    PrintRequest,
    PrintInvoice,
    PrintNoSale,
    // Reports
    PrintRequestReport,
    PrintSalesReport,
    PrintDepartmentReport,
    PrintSessionReport,
    PrintPaymentsReport,
    PrintAccountReport,
    PrintRegisterReport,
    PrintEndOfDayReport,
    PrintCreditReport,
    PrintCreditDetailReport,
    PrintCashRegisterReport,
    PrintCourierReport,
    PrintPersonelReport,
    /* PUT Commands */
    Put,
    PutSessionEInvoice,
    PostSessionEInvoice,
    PutAccount,
    PutInvoice,
    PutNotifications,
    PutPrice,
    PutReset,
    PutStatus,
    ReplaceTable,
    ReplaceSession,
    SessionDiscount,
    SessionDiscountPayment,
    SessionDeliveryType,
    SessionOrderStatus,
    SplitItems,
    TableCloseCashRegister,
    TableClosePayments,
    RemoveAllPayments,
    SessionPayment,
    UpdateGuestCount,
    UploadLog,
    TSM_PostSession,
    TSM_GetReceipt,
    TSM_IR_GetAdisyonSummary,
    TSM_DeleteSession,
    TSM_CloseSession,
    PutOrderStatus,
    PostGetirYemekHandover,
    PostStaffLog,
    /**
     * PrintStaffLog is declared after the PUT group but parsed from PRINTSTAFFLOG at the very end
     * of the switch; Undefined, declared after it, is what fromString returns for text it does not
     * match.
     */
    PrintStaffLog,

    // Now put all undefined commands
    Undefined;

    /**
     * Maps a command string to its constant by exact, case-sensitive comparison, because a String
     * switch tests equals on the whole value. So "GETTABLES" gives GetTables, while "GetTables",
     * "gettables" or "GETTABLES " with a trailing space all fall to the default and give
     * Undefined. No trimming or case folding happens here, so any normalising is up to the caller.
     */
    public static HttpCommand fromString(String command) {
        // Null input returns null rather than Undefined, so a caller must check for both; without
        // this check, switching on a null String would throw NullPointerException.
        if (command == null) return null;

        // Java rejects duplicate case labels at compile time, so a new label must differ from
        // every existing one. A new enum constant can only come out of this method once a label
        // that returns it is added here.
        switch (command) {
            // The bare verbs GET, PUT and POST map to the generic Get, Put and Post constants.
            // Longer labels that start with these verbs are distinct strings and match only
            // themselves.
            case "GET":
                return Get;
            case "GETACCOUNT":
                return GetAccount;
            case "GETACCOUNTBALANCES":
                return GetAccountBalances;
            case "GETACCOUNTCREDITS":
                return GetAccountCredits;
            case "GETACCOUNTGIBSTATUS":
                return GetAccountGibStatus;
            case "GETACCOUNTTRANSACTIONS":
                return GetAccountTransactions;
            case "GETACTIVECAMPAIGNS":
                return GetActiveCampaigns;
            case "GETADRESSES":
                return GetAddresses;
            case "GETALL":
                return GetAll;
            case "GETAPK":
                return GetApk;
            // Label order inside a section does not affect the result because every label is a
            // distinct full string; GETALLNOTIFICATIONS sits before GETAPPALL, yet neither can
            // shadow the other.
            case "GETALLNOTIFICATIONS":
                return GetAllNotifications;
            case "GETAPPALL":
                return GetAppAll;
            case "GETAPPVERSIONS":
                return GetAppVersions;
            case "GETBYDEVICE":
                return GetByDevice;
            case "GETCALL":
                return GetCall;
            case "GETCREDITS":
                return GetCredits;
            case "GETCURRENTAPP":
                return GetCurrentApp;
            case "GETCURRENTSESSION":
                return GetCurrentSession;
            // Labels that differ by one letter are separate entries: GETCURRENTSESSION gives
            // GetCurrentSession and GETCURRENTSESSIONS gives GetCurrentSessions.
            case "GETCURRENTSESSIONS":
                return GetCurrentSessions;
            case "GETCUSTOMERALL":
                return GetCustomerAll;
            case "GETCOURIERREPORT":
                return GetCourierReport;
            case "GETDAYREPORT":
                return GetDayReport;
            case "GETDAYSUMMARY":
                return GetDaySummary;
            case "GETDEPARTMENTSALES":
                return GetDepartmentSales;
            case "GETDEVICE":
                return GetDevice;
            case "GETDEVICES":
                return GetDevices;
            case "GETDEVICESALL":
                return GetDevicesAll;
            case "GETENDOFDAY":
                return GetEndOfDay;
            case "GETFORECAST":
                return GetForecast;
            case "GETGUESTORDER":
                return GetGuestOrder;
            case "GETIMAGE":
                return GetImage;
            case "GETNOTIFICATIONS":
                return GetNotifications;
            case "GETONLINEORDER":
                return GetOnlineOrder;
            case "GETORDER":
                return GetOrder;
            case "GETORDERS":
                return GetOrders;
            case "GETORDERSSTRING":
                return GetOrdersString;
            // Prefixes never decide the match: GETOPENSESSIONS, GETOPENSESSIONSTATUS and
            // GETOPENSESSIONSTRING share a start, but each returns only for its own full text.
            case "GETOPENSESSIONS":
                return GetOpenSessions;
            case "GETOPENSESSIONSTATUS":
                return GetOpenSessionStatus;
            case "GETOPENSESSIONSTRING":
                return GetOpenSessionString;
            case "GETOPENSESSIONSWITHSTAFF":
                return GetOpenSessionsWithStaff;
            case "GETORDERSALESGROUP":
                return GetOrderSalesGroup;
            case "GETPAYMENT":
                return GetPayment;
            case "GETPAYMENTPOINT":
                return GetPaymentPoint;
            case "GETPAYMENTPOINTPRINTER":
                return GetPaymentPointPrinter;
            case "GETPAYMENTS":
                return GetPayments;
            case "GETPERSONALSALES":
                return GetPersonalSales;
            case "GETPRINTERALL":
                return GetPrinterAll;
            case "GETPRINTERSETTINGS":
                return GetPrinterSettings;
            case "GETPRINTJOBS":
                return GetPrintJobs;
            case "GETREGISTERREPORT":
                return GetRegisterReport;
            case "GETREPORT":
                return GetReport;
            case "GETREPORTGROUPS":
                return GetReportGroups;
            case "GETREPORTS":
                return GetReports;
            case "GETREQUESTS":
                return GetRequests;
            case "GETRESERVATIONS":
                return GetReservations;
            case "GETSALESREPORT":
                return GetSalesReport;
            case "GETSERVER":
                return GetServer;
            case "GETSERVERVERSION":
                return GetServerVersion;
            case "GETSESSION":
                return GetSession;
            case "GETSESSIONORDERS":
                return GetSessionOrders;
            case "GETSESSIONPRINTLINE":
                return GetSessionPrintLine;
            case "GETSESSIONRECEIPTS":
                return GetSessionReceipts;
            case "GETSESSIONREPORT":
                return GetSessionReport;
            case "GETSESSIONS":
                return GetSessions;
            case "GETSESSIONSTATUS":
                return GetSessionStatus;
            // GETSESSIONSSUMMARY, with the extra S, yields GetSessionsSummary, while
            // GETSESSIONSUMMARY on the next label yields GetSessionSummary.
            case "GETSESSIONSSUMMARY":
                return GetSessionsSummary;
            case "GETSESSIONSUMMARY":
                return GetSessionSummary;
            case "GETSESSIONSYNC":
                return GetSessionSync;
            case "GETTABLE":
                return GetTable;
            case "GETTABLES":
                return GetTables;
            case "GETTABLESESSIONS":
                return GetTableSessions;
            case "GETTABLESESSIONSTRING":
                return GetTableSessionString;
            case "GETTABLESESSIONSUMMARY":
                return GetTableSessionSummary;
            case "GETTRANSACTIONCASHES":
                return GetTransactionCashes;
            case "GETTRANSACTIONS":
                return GetTransactions;
            case "GETTRANSACTIONCREDITCARDS":
                return GetTransactionCreditCards;
            case "GETTRANSACTIONPAYMENTS":
                return GetTransactionPayments;
            case "GETTRANSACTIONTICKETS":
                return GetTransactionTickets;
            case "GETSTATUS":
                return GetStatus;
            case "GETSTOCKEVENTALL":
                return GetStockEventAll;
            case "GETSTOCKGROUPS":
                return GetStockGroups;
            case "GETSTOCKS":
                return GetStocks;
            case "GETSUMMARY":
                return GetSummary;
            case "GETTIME":
                return GetTime;
            case "GETWEATHER":
                return GetWeather;
            case "GETZREPORT":
                return GetZReport;
            // The Z-report variants are told apart by their full suffix: GETZREPORT,
            // GETZREPORTBYREPORTID, GETZREPORTBYREPORTNO and GETZREPORTWITHSAVE each return their
            // own constant.
            case "GETZREPORTBYREPORTID":
                return GetZReportByReportID;
            case "GETZREPORTBYREPORTNO":
                return GetZReportByReportNo;
            case "GETZREPORTWITHSAVE":
                return GetZReportWithSave;
            case "LOGIN":
                return Login;
            case "LOGINCUSTOMER":
                return LoginCustomer;

            // ECHO stands outside the verb sections; where a label sits within the switch does not
            // change which input matches it.
            case "ECHO":
                return Echo;

            /*** PUT ***/
            case "PUT":
                return Put;
            case "PUTACCOUNT":
                return PutAccount;
            case "PUTINVOICE":
                return PutInvoice;
            case "PUTNOTIFICATIONS":
                return PutNotifications;
            case "PUTPRICE":
                return PutPrice;
            // GETSTATUS, PUTSTATUS and POSTSTATUS each map to a separate constant, so the verb
            // prefix alone separates the read and write forms of the same name.
            case "PUTSTATUS":
                return PutStatus;
            case "PUTRESET":
                return PutReset;
            // PUTSESSIONEINVOICE returns PutSessionEInvoice, whereas POSTSESSIONEINVOICE in the
            // POST section returns PostSessionEInvoice. They are separate constants even though
            // both are declared side by side among the PUT constants.
            case "PUTSESSIONEINVOICE":
                return PutSessionEInvoice;
            case "PUTORDERSTATUS":
                return PutOrderStatus;
            case "PUTPRINTJOBSTATUS":
                return PutPrintJobsStatus;

            /*** POST ***/
            case "POST":
                return Post;
            case "POSTALL":
                return PostAll;
            case "POSTACCOUNT":
                return PostAccount;
            case "POSTBYMACADDRESS":
                return PostByMacAddress;
            case "POSTCREDIT":
                return PostCredit;
            case "POSTCREDITS":
                return PostCredits;
            case "POSTFILE":
                return PostFile;
            case "POSTLOGIN":
                return PostLogin;
            case "POSTEVENT":
                return PostEvent;
            case "POSTNOTIFICATION":
                return PostNotification;
            case "POSTORDER":
                return PostOrder;
            case "POSTNEWSESSION":
                return PostNewSession;
            case "POSTSESSIONSTAFF":
                return PostSessionStaff;
            case "POSTSESSIONFROMSTAFFTOSTAFF":
                return PostSessionFromStaffToStaff;
            case "POSTSESSIONSTATUS":
                return PostSessionStatus;
            case "POSTSESSIONACCOUNT":
                return PostSessionAccount;
            // POSTSESSIONTSM, POSTSESSIONTSMSTATUS and POSTSESSIONTSMCLOSE are spread across this
            // section, and each returns its own constant.
            case "POSTSESSIONTSM":
                return PostSessionTsm;
            case "POSTSESSION":
                return PostSession;
            case "POSTSERVICECHARGE":
                return PostServiceCharge;
            // POSTSESSIONINVOICE and POSTSESSIONEINVOICE differ only by the E and return different
            // constants.
            case "POSTSESSIONINVOICE":
                return PostSessionInvoice;
            case "POSTSESSIONEINVOICE":
                return PostSessionEInvoice;
            case "POSTSTATUS":
                return PostStatus;
            case "POSTTRANSACTION":
                return PostTransaction;
            case "POSTUNLOCKSESSIONSSTATUS":
                return PostUnlockSessionsStatus;
            // There is no statement between these two labels, so the first falls through to the
            // second and both strings return PostYemekSepeti.
            case "POSTYEMEKSEPET?":
            case "POSTYEMEKSEPETI":
                return PostYemekSepeti;
            case "POSTORDERSTATUS":
                return PostOrderStatus;
            case "POSTDEVICELICENCE":
                return PostDeviceLicence;
            case "POSTPACKAGECOURIER":
                return PostPackageCourier;
            case "POSTPRINJOB":
                return PostPrintJob;
            case "POSTCLOSECREDITS":
                return PostCloseCredits;
            case "POSTCLOSEDEBITS":
                return PostCloseDebits;
            case "POSTORDERWITHPAYMENT":
                return PostOrderWithPayment;
            case "POSTRETURNORDER":
                return PostReturnOrder;
            case "POSTSESSIONTSMSTATUS":
                return PostSessionTsmStatus;
            // POSTENDOFDAY, GETENDOFDAY and PRINTENDOFDAYREPORT give PostEndOfDay, GetEndOfDay and
            // PrintEndOfDayReport; none of them answers for another.
            case "POSTENDOFDAY":
                return PostEndOfDay;
            case "POSTSESSIONTSMCLOSE":
                return PostSessionTsmClose;
            case "POSTGETIRYEMEKHANDOVER":
                return PostGetirYemekHandover;
            case "POSTSTAFFLOG":
                return PostStaffLog;


            /*** PRINT ***/
            case "PRINTNOSALE":
                return PrintNoSale;
            case "PRINTSESSION":
                return PrintSession;
            case "PRINTREQUEST":
                return PrintRequest;
            case "PRINTINVOICE":
                return PrintInvoice;
            case "PRINTORDER":
                return PrintOrder;

            // Reports
            case "PRINTACCOUNTREPORT":
                return PrintAccountReport;
            case "PRINTCASHREGISTERREPORT":
                return PrintCashRegisterReport;
            case "PRINTCREDITDETAILREPORT":
                return PrintCreditDetailReport;
            case "PRINTCREDITREPORT":
                return PrintCreditReport;
            case "PRINTCOURIERREPORT":
                return PrintCourierReport;
            // Print labels return only Print constants; the matching GET label gives a different
            // constant, so PRINTDAYREPORT gives PrintDayReport while GETDAYREPORT gives
            // GetDayReport.
            case "PRINTDAYREPORT":
                return PrintDayReport;
            case "PRINTDAYSUMMARY":
                return PrintDaySummary;
            case "PRINTDEPARTMENTREPORT":
                return PrintDepartmentReport;
            case "PRINTENDOFDAYREPORT":
                return PrintEndOfDayReport;
            case "PRINTPAYMENTSREPORT":
                return PrintPaymentsReport;
            case "PRINTPERSONELREPORT":
                return PrintPersonelReport;
            case "PRINTREGISTERREPORT":
                return PrintRegisterReport;
            case "PRINTREQUESTREPORT":
                return PrintRequestReport;
            case "PRINTSALESREPORT":
                return PrintSalesReport;
            case "PRINTSESSIONREPORT":
                return PrintSessionReport;
            case "PRINTTABLE":
                return PrintTable;


            // The remaining labels carry no verb prefix and are matched the same exact way as the
            // rest.
            case "REMOVEALLPAYMENTS":
                return RemoveAllPayments;
            case "REPLACESESSION":
                return ReplaceSession;
            case "REPLACETABLE":
                return ReplaceTable;
            case "SESSIONDELIVERYTYPE":
                return SessionDeliveryType;
            case "SESSIONDISCOUNT":
                return SessionDiscount;
            case "SESSIONDISCOUNTPAYMENT":
                return SessionDiscountPayment;
            case "SESSIONORDERSTATUS":
                return SessionOrderStatus;
            case "SESSIONPAYMENT":
                return SessionPayment;
            case "SPLITITEMS":
                return SplitItems;
            case "TABLECLOSECASHREGISTER":
                return TableCloseCashRegister;
            case "TABLECLOSEPAYMENTS":
                return TableClosePayments;
            case "UPDATEGUESTCOUNT":
                return UpdateGuestCount;
            case "UPDATE":
                return Update;
            case "UPLOADLOG":
                return UploadLog;
            // CombineOrders, CombineSessions and CombineTables are the first constants declared,
            // yet they are matched near the end of the switch, so a label's position says nothing
            // about its constant's ordinal.
            case "COMBINEORDERS":
                return CombineOrders;
            case "COMBINESESSIONS":
                return CombineSessions;
            case "COMBINETABLES":
                return CombineTables;
            case "CLEANDB":
                return CleanDB;

            // TSM labels keep the underscore, so "TSM_POSTSESSION" matches while "TSMPOSTSESSION"
            // falls to the default.
            case "TSM_IR_GETADISYONSUMMARY":
                return TSM_IR_GetAdisyonSummary;
            case "TSM_POSTSESSION":
                return TSM_PostSession;
            case "TSM_CLOSESESSION":
                return TSM_CloseSession;
            case "TSM_DELETESESSION":
                return TSM_DeleteSession;
            case "TSM_GETRECE\u0130PT":
                return TSM_GetReceipt;
            case "DISCOVERY":
                return Discovery;
            case "PRINTSTAFFLOG":
                return PrintStaffLog;
            // Anything not listed, including text in the wrong case or with extra spaces, is
            // logged at error level with the raw text and returns Undefined; null never reaches
            // here because of the early return.
            default:
                APPLog.E("HttpCommand", "Get() | Command is not found! " + command);
                return Undefined;
        }
    }
}
