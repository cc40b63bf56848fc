/*
 * Stand-in for the cloud service's own API, the router table of CloudServer: sign-in (the seed's user
 * and password, nothing more), the configuration downloads a server device makes in Cloud mode
 * (mirroring the app's own app/httpd handlers), and the sync/back-office calls that WebApi sends to
 * the cloud, answered from what CloudStore holds. Posts answer the stored object plus the
 * ResponseObject fields ID (the id given) and Result (the session's LocalID for sessions), so both
 * WebApi.ObjectCallback and WebApi.ResultCallback read them.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static cloud.CloudStore.array;
import static cloud.CloudStore.bool;
import static cloud.CloudStore.dbl;
import static cloud.CloudStore.lng;
import static cloud.CloudStore.num;
import static cloud.CloudStore.objects;
import static cloud.CloudStore.str;

/**
 * Registers handlers on a CloudServer router, each keyed by a pair of pipe-separated API and
 * action names, that read and change the JSON tables of one shared CloudStore, so later calls see
 * what earlier ones wrote. Many handlers first compare the request's CustomerID with the store's
 * single customer and throw CloudServer.Fail with 404 when it differs; every error reaches the
 * server as such a Fail with an HTTP status. Account balances are worked out again on each call
 * from the seed balance, the credits and the on-account payments in synced sessions. Report
 * actions are passed on to a CloudReports built over the same store.
 */
final class CloudApi {

    private static final String REPORT = "ReportAPI|TransactionAPI";

    static void register(CloudServer s) {
        CloudStore db = s.store;
        CloudReports rep = new CloudReports(db);

        // Sign-in and customer
        s.on("LoginAPI|AccountAPI", "PostLogin", r -> login(db, r));
        s.on("LoginAPI", "LoginCustomer", r -> { login(db, r); return db.customer; });
        s.on("CustomerAPI", "Get|GetAll|GetCustomerAll", r -> { customer(db, r); return db.customer; });
        s.on("LanguageAPI", "GetAll", r -> {
            checkCustomer(db, r.id("Customer") != null ? r.id("Customer") : r.need("CustomerID"));
            return array(db.table("Languages"));
        });
        s.on("SettingAPI", "Get", r -> { customer(db, r); return db.settings(); });
        s.on("SettingAPI|ReportAPI", "PostEndOfDay", r -> {
            customer(db, r);
            if (r.p("EndOfDay") == null) throw new CloudServer.Fail(400, "PARAMETER ERROR EndOfDay");
            db.settings().addProperty("EndOfDay", r.p("EndOfDay"));
            db.settings().addProperty("ModifiedTime", CloudStore.now());
            return new JsonPrimitive(r.p("EndOfDay"));
        });
        s.on("TimeAPI", "GetTime", r -> {
            customer(db, r);
            JsonObject t = new JsonObject();
            String now = CloudStore.now();
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            t.addProperty("UtcTime", utc.format(new java.util.Date()));
            t.addProperty("ServerTime", now);
            t.addProperty("ClientTime", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.US).format(new java.util.Date()));
            t.addProperty("TimeDiff", "0");
            return t;
        });
        s.on("EchoAPI", "Echo|Update|Post", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("STATUS", "OK");
            o.addProperty("Result", "OK");
            return o;
        });
        s.on("AppAPI", "GetAppVersions", r -> {
            // No paid subscription here: only versions the seed lists for this app and release type.
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : db.table("AppVersions"))
                if ((r.id("AppID") == null || r.id("AppID").equals(lng(v, "AppID"))) && (r.id("Type") == null || r.id("Type") == num(v, "ReleaseType", -1)))
                    list.add(v);
            return array(list);
        });

        // Staff
        s.on("StaffAPI", "Get", r -> { customer(db, r); return array(db.staffs()); });
        s.on("StaffAPI", "Put", r -> {
            JsonObject staff = r.obj();
            JsonObject old = db.staff(lng(staff, "StaffID"));
            if (old == null) {
                staff.addProperty("StaffID", db.newId());
                staff.addProperty("CustomerID", db.customerId());
                db.customer.getAsJsonArray("Staffs").add(staff);
            } else {
                for (java.util.Map.Entry<String, JsonElement> e : staff.entrySet()) old.add(e.getKey(), e.getValue());
                staff = old;
            }
            return ack(staff, lng(staff, "StaffID"));
        });
        s.on("StaffAPI", "PostStaffLog", r -> {
            JsonObject log = db.upsert("StaffLogs", "StaffLoginID", r.obj());
            return ack(log, lng(log, "StaffLoginID"));
        });

        // Devices
        s.on("DeviceAPI", "Post|PostByMacAddress", r -> {
            JsonObject d = r.obj();
            JsonObject old = null;
            for (JsonObject x : db.table("Devices"))
                if (str(d, "MacAddress") != null && str(d, "MacAddress").equals(str(x, "MacAddress"))) old = x;
            if (old != null) d.addProperty("DeviceID", lng(old, "DeviceID"));
            if (str(d, "Name") == null) d.addProperty("Name", old != null ? str(old, "Name") : "Till " + (db.table("Devices").size() + 1));
            if (lng(d, "CustomerID") == null) d.addProperty("CustomerID", db.customerId());
            d = db.upsert("Devices", "DeviceID", d);
            return ack(d, lng(d, "DeviceID"));
        });
        s.on("DeviceAPI", "Update", r -> {
            JsonObject d = r.obj();
            if (db.find("Devices", "DeviceID", lng(d, "DeviceID")) == null) throw new CloudServer.Fail(404, "DEVICE IS INVALID");
            return ack(db.upsert("Devices", "DeviceID", d), lng(d, "DeviceID"));
        });
        s.on("DeviceAPI", "GetDevice", r -> found(db.find("Devices", "DeviceID", r.need("DeviceID")), "DEVICE"));
        s.on("DeviceAPI", "GetDevicesAll|GetDevices|GetServer", r -> { customer(db, r); return array(db.table("Devices")); });

        // Menus, report groups, products
        s.on("MenuAPI", "GetSummary", r -> {
            customer(db, r);
            JsonArray a = new JsonArray();
            for (JsonObject m : db.table("Menus")) {
                JsonObject summary = m.deepCopy();
                summary.remove("MenuGroup");
                a.add(summary);
            }
            return a;
        });
        s.on("MenuAPI", "GetAll", r -> {
            customer(db, r);
            if (r.id("MenuID") == null) return array(db.table("Menus"));
            JsonObject menu = found(db.find("Menus", "MenuID", r.id("MenuID")), "MENU");
            if (r.p("Language") == null) return menu;
            JsonArray a = new JsonArray();
            a.add(menu);
            return a;
        });
        s.on("MenuAPI", "GetReportGroups", r -> {
            customer(db, r);
            JsonArray groups = new JsonArray();
            for (JsonObject g : db.table("ReportGroups")) {
                JsonObject group = g.deepCopy();
                JsonArray products = new JsonArray();
                for (JsonObject p : db.products())
                    if (lng(g, "ReportGroupID").equals(lng(p, "DepartmentID"))) products.add(p);
                group.add("Products", products);
                group.add("SubGroups", new JsonArray());
                groups.add(group);
            }
            return groups;
        });
        s.on("ProductAPI", "Get|GetSummary", r -> { customer(db, r); return array(db.products()); });
        s.on("ProductAPI", "Post", r -> {
            JsonObject p = r.obj();
            JsonObject old = db.product(lng(p, "ProductID"));
            JsonObject group = null;
            for (JsonObject menu : db.table("Menus"))
                for (JsonObject g : objects(menu, "MenuGroup")) {
                    if (group == null || (lng(p, "Group") != null && lng(p, "Group").equals(lng(g, "MenuGroupID")))) group = g;
                    if (old != null) g.getAsJsonArray("Products").remove(old);
                }
            if (group == null) throw new CloudServer.Fail(404, "MENU GROUP IS INVALID");
            if (old == null) p.addProperty("ProductID", db.newId());
            p.addProperty("Group", lng(group, "MenuGroupID"));
            p.addProperty("MenuID", lng(group, "MenuID"));
            p.addProperty("CustomerID", db.customerId());
            group.getAsJsonArray("Products").add(p);
            return ack(p, lng(p, "ProductID"));
        });
        s.on("ProductAPI", "PutPrice|PutStatus", r -> {
            JsonObject p = found(db.product(r.need("ProductID")), "PRODUCT");
            if (r.p("Price") != null) p.addProperty("Price", Double.parseDouble(r.p("Price")));
            if (r.p("Status") != null) p.addProperty("Status", r.need("Status"));
            return ack(p, lng(p, "ProductID"));
        });

        // Floors, printers, payment points, campaigns, reservations
        s.on("FloorAPI|TableAPI", "GetAll|Get", r -> {
            customer(db, r);
            Long type = r.id("Type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : db.table("Floors")) if (type == null || type == -1 || type == num(f, "Type", 0)) list.add(f);
            return array(list);
        });
        s.on("FloorAPI|TableAPI", "GetTables|GetStatus", r -> {
            customer(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : db.table("Floors")) list.addAll(objects(f, "Table"));
            return array(list);
        });
        s.on("PrinterAPI", "Get|GetPrinterAll", r -> { customer(db, r); return array(db.table("Printers")); });
        s.on("PaymentPointAPI", "GetPaymentPoint", r -> { customer(db, r); return array(db.table("PaymentPoints")); });
        s.on("PaymentPointAPI", "GetPaymentPointPrinter", r -> {
            Long device = r.id("DeviceID");
            JsonObject point = db.table("PaymentPoints").isEmpty() ? null : db.table("PaymentPoints").get(0);
            for (JsonObject pp : db.table("PaymentPoints"))
                for (JsonObject d : objects(pp, "PaymentPointDevices")) if (device != null && device.equals(lng(d, "DeviceID"))) point = pp;
            for (JsonObject ppp : objects(point, "PaymentPointPrinters")) {
                JsonObject printer = db.find("Printers", "PrinterID", lng(ppp, "PrinterID"));
                if (printer != null) return printer;
            }
            throw new CloudServer.Fail(404, "PRINTER IS NOT FOUND");
        });
        s.on("CampaignAPI", "GetActiveCampaigns", r -> {
            customer(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : db.table("Campaigns")) if (!bool(c, "Deleted") && num(c, "Status", 1) != 0) list.add(c);
            return array(list);
        });
        s.on("ReservationAPI", "GetReservations", r -> {
            customer(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : db.table("Reservations")) if (!bool(x, "Deleted") && !bool(x, "Void")) list.add(x);
            return array(list);
        });
        s.on("ReservationAPI", "Post", r -> {
            JsonObject x = db.upsert("Reservations", "ReservationID", r.obj());
            return ack(x, lng(x, "ReservationID"));
        });

        // Accounts and credits
        s.on("AccountAPI", "Get", r -> { customer(db, r); return accounts(db, 0); });
        s.on("AccountAPI", "GetCreditAccounts", r -> { customer(db, r); return accounts(db, 1); });
        s.on("AccountAPI", "GetDebitAccounts", r -> { customer(db, r); return accounts(db, -1); });
        s.on("AccountAPI", "GetSupplierAccounts", r -> {
            customer(db, r);
            JsonArray a = new JsonArray();
            for (JsonElement e : accounts(db, 0)) if (num(e.getAsJsonObject(), "Type", 0) == 2) a.add(e);
            return a;
        });
        s.on("AccountAPI", "GetAccountBalances", r -> {
            customer(db, r);
            JsonArray a = new JsonArray();
            for (JsonObject acc : db.table("Accounts")) {
                JsonObject b = new JsonObject();
                b.addProperty("AccountID", lng(acc, "AccountID"));
                b.addProperty("Balance", balance(db, acc));
                a.add(b);
            }
            return a;
        });
        s.on("AccountAPI", "GetAccountCredits", r -> {
            Long account = r.need("AccountID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : db.table("Credits")) if (account.equals(lng(c, "AccountID"))) list.add(c);
            return array(list);
        });
        s.on("AccountAPI", "GetAccountTransactions", r -> {
            customer(db, r);
            JsonArray a = new JsonArray();
            for (JsonObject c : db.table("Credits")) {
                JsonObject t = c.deepCopy();
                t.addProperty("TransactionID", lng(c, "CreditID"));
                t.addProperty("Revenue", dbl(c, "Credit"));
                t.addProperty("Payment", dbl(c, "Debit"));
                a.add(t);
            }
            for (JsonObject t : db.table("Transactions")) if (lng(t, "AccountID") != null) a.add(t);
            return a;
        });
        s.on("AccountAPI", "PostAccount|PutAccount", r -> {
            JsonObject acc = r.obj();
            JsonObject old = db.find("Accounts", "AccountID", lng(acc, "AccountID"));
            acc.addProperty("Balance", old != null ? dbl(old, "Balance") : dbl(acc, "Balance"));
            if (lng(acc, "CustomerID") == null) acc.addProperty("CustomerID", db.customerId());
            acc = db.upsert("Accounts", "AccountID", acc);
            return ack(acc, lng(acc, "AccountID"));
        });
        s.on("AccountAPI|TransactionAPI", "PostCredit", r -> {
            JsonObject c = r.obj();
            if (db.find("Accounts", "AccountID", lng(c, "AccountID")) == null) throw new CloudServer.Fail(404, "ACCOUNT IS INVALID");
            if (str(c, "RegisterTime") == null) c.addProperty("RegisterTime", CloudStore.now());
            c = db.upsert("Credits", "CreditID", c);
            return ack(c, lng(c, "CreditID"));
        });
        s.on("AccountAPI", "PostCloseCredits", r -> {
            customer(db, r);
            return closeAccounts(db, r.id("PaymentType") == null ? 0 : r.id("PaymentType").intValue(), true);
        });
        s.on("AccountAPI", "PostCloseDebits", r -> {
            customer(db, r);
            return closeAccounts(db, r.id("PaymentType") == null ? 0 : r.id("PaymentType").intValue(), false);
        });

        // Register transactions and reports
        s.on("TransactionAPI|AccountAPI", "PostTransaction", r -> {
            JsonObject t = r.obj();
            if (str(t, "RegisterTime") == null) t.addProperty("RegisterTime", CloudStore.now());
            if (lng(t, "CustomerID") == null) t.addProperty("CustomerID", db.customerId());
            t = db.upsert("Transactions", "TransactionID", t);
            return ack(t, lng(t, "TransactionID"));
        });
        s.on(REPORT, "GetTransactions", r -> { customer(db, r); return transactions(rep, r.id("Type") == null ? -1 : r.id("Type").intValue(), null); });
        s.on(REPORT, "GetTransactionCashes", r -> { customer(db, r); return transactions(rep, -1, "Cash"); });
        s.on(REPORT, "GetTransactionCreditCards", r -> { customer(db, r); return transactions(rep, -1, "Credit"); });
        s.on(REPORT, "GetTransactionTickets", r -> { customer(db, r); return transactions(rep, -1, "TicketCard"); });
        s.on(REPORT, "PostCloseRegister|PutReset", r -> {
            customer(db, r);
            int n = 0;
            for (JsonObject t : rep.openTransactions()) {
                t.addProperty("RegisterClosed", true);
                t.addProperty("ModifiedTime", CloudStore.now());
                n++;
            }
            return result(null, String.valueOf(n));
        });
        s.on(REPORT, "GetDaySummary", r -> { customer(db, r); return CloudReports.tidy(rep.daySummary()); });
        s.on(REPORT, "GetEndOfDay|GetDayReport", r -> { customer(db, r); return CloudReports.tidy(rep.dayEnd()); });
        s.on(REPORT, "GetSalesReport|GetOrderSalesGroup", r -> { customer(db, r); return CloudReports.tidy(rep.sales(rep.periodSessions())); });
        s.on(REPORT, "GetDepartmentSales", r -> { customer(db, r); return CloudReports.tidy(rep.departments(rep.periodSessions())); });
        s.on(REPORT, "GetPayments", r -> { customer(db, r); return CloudReports.tidy(rep.payments(rep.periodSessions())); });
        s.on(REPORT, "GetPersonalSales", r -> { customer(db, r); return CloudReports.tidy(rep.personal(rep.periodSessions())); });
        s.on(REPORT, "GetCourierReport", r -> { customer(db, r); return CloudReports.tidy(rep.couriers(rep.periodSessions())); });
        s.on(REPORT, "GetRegisterReport", r -> { customer(db, r); return CloudReports.tidy(rep.register(rep.periodSessions())); });
        s.on(REPORT, "GetZReport|GetZReportWithSave", r -> { customer(db, r); return CloudReports.tidy(rep.takeZReport()); });
        s.on(REPORT, "GetZReportByReportID|GetZReportByReportNo", r -> {
            customer(db, r);
            Long id = r.id("ReportID"), no = r.id("ReportNo");
            for (JsonObject z : rep.zReports())
                if ((id != null && id.equals(lng(z, "ReportID"))) || (no != null && no.equals(lng(z, "Index")))) return z.get("Data");
            throw new CloudServer.Fail(404, "REPORT IS NOT FOUND");
        });
        s.on(REPORT, "GetReports", r -> {
            customer(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : db.table("Reports")) if (r.id("Type") == null || r.id("Type") == num(x, "Type", -1)) list.add(x);
            return array(list);
        });
        s.on("ReportAPI", "Post", r -> {
            JsonObject x = r.obj();
            int type = num(x, "Type", 0);
            // Snapshots (e.g. the open-session report) replace the previous one of their type.
            if (type != CloudReports.Z_REPORT) db.table("Reports").removeIf(o -> num(o, "Type", 0) == type && !bool(o, "Closed"));
            if (str(x, "RegisterTime") == null) x.addProperty("RegisterTime", CloudStore.now());
            x = db.upsert("Reports", "ReportID", x);
            return ack(x, lng(x, "ReportID"));
        });

        // Sessions synced from the server device
        s.on("SessionAPI|OrderAPI", "PostSession", r -> {
            JsonObject session = r.obj();
            Long localId = lng(session, "LocalID");
            for (JsonObject old : db.table("Sessions"))
                if (localId != null && localId.equals(lng(old, "LocalID"))) session.addProperty("SessionID", lng(old, "SessionID"));
            if (lng(session, "CustomerID") == null) session.addProperty("CustomerID", db.customerId());
            session = db.upsert("Sessions", "SessionID", session);
            JsonObject out = ack(session, lng(session, "SessionID"));
            out.addProperty("Result", localId == null ? null : String.valueOf(localId));
            return out;
        });
        s.on("SessionAPI", "GetSession", r -> {
            Long id = r.need("SessionID");
            JsonObject session = db.find("Sessions", "SessionID", id);
            return found(session != null ? session : db.find("Sessions", "LocalID", id), "SESSION");
        });
        s.on("SessionAPI|ReportAPI", "GetSessions|GetSessionsSummary|GetSessionReport", r -> { customer(db, r); return sessions(db, r); });

        // Cloud print relay
        s.on("PrintAPI", "PostPrintJob|PostPrinJob", r -> {
            JsonObject job = r.obj();
            if (lng(job, "Status") == null) job.addProperty("Status", 0);
            job = db.upsert("PrintJobs", "PrintJobID", job);
            return ack(job, lng(job, "PrintJobID"));
        });
        s.on("PrintAPI", "GetPrintJobs", r -> {
            customer(db, r);
            return array(filterStatus(db.table("PrintJobs"), r.id("Status")));
        });
        s.on("PrintAPI", "PutPrintJobsStatus|PutPrintJobStatus", r -> updateStatuses(db, "PrintJobs", "PrintJobID", r.arr()));

        // Notifications and online orders
        s.on("NotificationAPI", "GetNotifications|GetAllNotifications", r -> {
            customer(db, r);
            return array(filterStatus(db.table("Notifications"), r.id("Status")));
        });
        s.on("NotificationAPI", "PutNotifications", r -> updateStatuses(db, "Notifications", "NotificationID", r.arr()));
        s.on("NotificationAPI", "PostNotification", r -> {
            JsonObject n = r.obj();
            if (lng(n, "Status") == null) n.addProperty("Status", 0);
            if (str(n, "RegisterTime") == null) n.addProperty("RegisterTime", CloudStore.now());
            n = db.upsert("Notifications", "NotificationID", n);
            return ack(n, lng(n, "NotificationID"));
        });
        s.on("OnlineOrderAPI", "Post", r -> {
            // An order from an outside channel: stored, and announced by a new notification (type 50).
            JsonObject order = r.obj();
            if (lng(order, "Status") == null) order.addProperty("Status", 0);
            if (str(order, "OrderTime") == null) order.addProperty("OrderTime", CloudStore.now());
            order = db.upsert("OnlineOrders", "OrderID", order);
            JsonObject n = new JsonObject();
            n.addProperty("CustomerID", db.customerId());
            n.addProperty("OrderID", lng(order, "OrderID"));
            n.addProperty("Type", 50);
            n.addProperty("Status", 0);
            n.addProperty("Title", "Online order " + lng(order, "OrderID"));
            n.addProperty("RegisterTime", CloudStore.now());
            n.add("OnlineOrder", order);
            db.upsert("Notifications", "NotificationID", n);
            return ack(order, lng(order, "OrderID"));
        });
        s.on("OnlineOrderAPI", "GetOnlineOrder", r -> found(db.find("OnlineOrders", "OrderID", r.need("OrderID")), "ORDER"));
        s.on("OnlineOrderAPI", "GetOrders", r -> {
            customer(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : db.table("OnlineOrders")) if (!bool(o, "Closed") && !bool(o, "Deleted")) list.add(o);
            return array(list);
        });
        s.on("OnlineOrderAPI", "Put", r -> {
            JsonObject summary = r.obj();
            JsonObject order = found(db.find("OnlineOrders", "OrderID", lng(summary, "OrderID")), "ORDER");
            if (lng(summary, "Status") != null) order.addProperty("Status", lng(summary, "Status"));
            if (lng(summary, "Reason") != null) order.addProperty("Reason", lng(summary, "Reason"));
            if (lng(summary, "TableID") != null) order.addProperty("TableID", lng(summary, "TableID"));
            if (lng(summary, "StaffId") != null) order.addProperty("StaffID", lng(summary, "StaffId"));
            return ack(order, lng(order, "OrderID"));
        });
        s.on("OnlineOrderAPI", "PostGetirYemekHandover|PostOnlineOrderHandover|PostStatus", r -> {
            JsonObject order = found(db.find("OnlineOrders", "OrderID", r.need("OrderID")), "ORDER");
            order.addProperty("Status", 2); // OrderStatus.OnDelivery: handed over to the courier
            return ack(order, lng(order, "OrderID"));
        });
        s.on("OnlineOrderAPI", "PostYemekSepeti", r -> {
            JsonObject ys = r.obj();
            JsonObject set = db.settings();
            set.addProperty("YemekSepetiMode", bool(ys, "YemekSepetiMode"));
            set.addProperty("YemekSepetiRestaurantStatus", str(ys, "YemekSepetiRestaurantStatus"));
            set.addProperty("YemekSepetiUsername", str(ys, "E_YemekSepetiUsername"));
            set.addProperty("YemekSepetiPassword", str(ys, "E_YemekSepetiPassword"));
            return set;
        });
        s.on("KDSOrderAPI", "PutOrderStatus", r -> {
            Long orderId = r.need("OrderID");
            JsonObject order = db.find("OnlineOrders", "OrderID", orderId);
            if (order != null) order.addProperty("Status", r.need("Status"));
            for (JsonObject session : db.table("Sessions"))
                for (JsonObject o : objects(session, "Orders"))
                    if (orderId.equals(lng(o, "OrderID"))) (order = o).addProperty("OrderStatus", r.need("Status"));
            return ack(found(order, "ORDER"), orderId);
        });

        // Stock
        s.on("StockAPI", "GetStocks", r -> { customer(db, r); return array(db.table("StockCards")); });
        s.on("StockAPI", "GetStockEventAll", r -> { customer(db, r); return array(db.table("StockEvents")); });
        s.on("StockAPI", "PostEvent", r -> {
            JsonObject e = r.obj();
            JsonObject card = db.find("StockCards", "StockCardID", lng(e, "StockCardID"));
            if (card == null) card = db.find("StockCards", "ProductID", lng(e, "ProductID"));
            if (card == null) throw new CloudServer.Fail(404, "STOCK CARD IS INVALID");
            double in = dbl(e, "QuantityIn"), out = dbl(e, "QuantityOut");
            if (in == 0 && out == 0) {
                // StockEventType: entries below 10, outputs and losses from 10 on
                if (num(e, "Type", 0) < 10) in = dbl(e, "Quantity");
                else out = dbl(e, "Quantity");
            }
            card.addProperty("StockLevel", dbl(card, "StockLevel") + in - out);
            card.addProperty("ModifiedTime", CloudStore.now());
            e.addProperty("StockCardID", lng(card, "StockCardID"));
            if (str(e, "RegisterTime") == null) e.addProperty("RegisterTime", CloudStore.now());
            e = db.upsert("StockEvents", "StockEventID", e);
            return ack(e, lng(e, "StockEventID"));
        });

        // TSM (cash register) sessions: the register takes the payment by card as soon as it is asked
        s.on("TsmAPI", "TSM_PostSession", r -> {
            JsonObject session = r.obj();
            Long lid = lng(session, "LocalID");
            if (lid == null) throw new CloudServer.Fail(400, "CONTENT ERROR");
            db.table("TsmSessions").removeIf(o -> lid.equals(lng(o, "LocalID")));
            db.table("TsmSessions").add(session);
            return ack(session, lid);
        });
        s.on("TsmAPI", "TSM_GetReceipt", r -> {
            JsonObject session = found(db.find("TsmSessions", "LocalID", r.need("SessionLID")), "SESSION");
            double due = dbl(session, "TotalPrice") - dbl(session, "PaymentPrice");
            JsonObject payment = new JsonObject();
            payment.addProperty("Type", 10);
            payment.addProperty("Name", "Credit Card");
            payment.addProperty("Price", due);
            payment.addProperty("Money", due);
            payment.addProperty("SessionLID", lng(session, "LocalID"));
            payment.addProperty("PaymentTime", CloudStore.now());
            JsonObject receipt = new JsonObject();
            receipt.addProperty("SessionID", lng(session, "SessionID"));
            receipt.addProperty("LocalID", lng(session, "LocalID"));
            receipt.addProperty("TableID", lng(session, "TableID"));
            receipt.addProperty("StaffID", lng(session, "StaffID"));
            receipt.addProperty("CustomerID", db.customerId());
            receipt.addProperty("ReceiptTime", CloudStore.now());
            receipt.addProperty("Price", due);
            receipt.addProperty("TotalPrice", due);
            JsonArray payments = new JsonArray();
            payments.add(payment);
            receipt.add("Payments", payments);
            JsonObject ro = result(lng(session, "LocalID"), receipt.toString());
            ro.addProperty("Status", 1);
            return ro;
        });
        s.on("TsmAPI", "TSM_DeleteSession", r -> {
            Long lid = r.need("SessionLID");
            if (!db.table("TsmSessions").removeIf(o -> lid.equals(lng(o, "LocalID")))) throw new CloudServer.Fail(404, "SESSION IS NOT FOUND");
            return result(lid, "OK");
        });
    }

    // Helpers

    private static JsonObject login(CloudStore db, CloudServer.Req r) {
        JsonObject u = r.obj();
        String name = str(u, "UserName") != null ? str(u, "UserName") : str(u, "Email");
        boolean known = name != null && (name.equalsIgnoreCase(str(db.user, "UserName")) || name.equalsIgnoreCase(str(db.user, "Email")));
        if (!known || !str(db.user, "Password").equals(str(u, "Password"))) throw new CloudServer.Fail(401, "AUTHENTICATION ERROR");
        return db.user;
    }

    private static void customer(CloudStore db, CloudServer.Req r) {
        checkCustomer(db, r.need("CustomerID"));
    }

    private static void checkCustomer(CloudStore db, Long id) {
        if (id == null || id != db.customerId()) throw new CloudServer.Fail(404, "CUSTOMER IS INVALID");
    }

    private static JsonObject found(JsonObject o, String what) {
        if (o == null) throw new CloudServer.Fail(404, what + " IS NOT FOUND");
        return o;
    }

    /** The object with the ResponseObject fields ID and Result added. */
    static JsonObject ack(JsonObject o, Long id) {
        JsonObject out = o.deepCopy();
        out.addProperty("ID", id);
        out.addProperty("Result", id == null ? "OK" : String.valueOf(id));
        return out;
    }

    static JsonObject result(Long id, String result) {
        JsonObject ro = new JsonObject();
        ro.addProperty("ID", id);
        ro.addProperty("Status", 1);
        ro.addProperty("Result", result);
        return ro;
    }

    private static List<JsonObject> filterStatus(List<JsonObject> list, Long status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (status == null || status == num(o, "Status", 0)) out.add(o);
        return out;
    }

    private static JsonElement updateStatuses(CloudStore db, String table, String idField, JsonArray summaries) {
        int n = 0;
        for (JsonElement e : summaries) {
            JsonObject sum = e.getAsJsonObject();
            JsonObject o = db.find(table, idField, lng(sum, idField));
            if (o == null || lng(sum, "Status") == null) continue;
            o.addProperty("Status", lng(sum, "Status"));
            o.addProperty("ModifiedTime", CloudStore.now());
            n++;
        }
        return result(null, String.valueOf(n));
    }

    /** Seed balance + credits (Credit - Debit) - account payments of synced sessions no credit covers (the app's Balance: money held, a sale on account lowers it). */
    static double balance(CloudStore db, JsonObject account) {
        Long id = lng(account, "AccountID");
        double b = dbl(account, "Balance");
        List<Long> creditSessions = new ArrayList<>();
        for (JsonObject c : db.table("Credits")) {
            if (!id.equals(lng(c, "AccountID")) || bool(c, "Cancelled") || bool(c, "Deleted")) continue;
            b += dbl(c, "Credit") - dbl(c, "Debit");
            if (lng(c, "SessionID") != null) creditSessions.add(lng(c, "SessionID"));
        }
        for (JsonObject s : db.table("Sessions")) {
            if (bool(s, "Void") || bool(s, "Deleted") || creditSessions.contains(lng(s, "SessionID"))) continue;
            for (JsonObject rc : objects(s, "Receipts"))
                for (JsonObject p : objects(rc, "Payments"))
                    if (!bool(p, "Deleted") && num(p, "Type", -1) == 21 && id.equals(lng(p, "AccountID") != null ? lng(p, "AccountID") : lng(s, "AccountID")))
                        b -= dbl(p, "Price");
        }
        return b;
    }

    /** Accounts with their computed Balance; sign 1 = in credit (balance > 0), -1 = owing (< 0), 0 = all. */
    private static JsonArray accounts(CloudStore db, int sign) {
        JsonArray a = new JsonArray();
        for (JsonObject acc : db.table("Accounts")) {
            if (bool(acc, "Deleted")) continue;
            double b = balance(db, acc);
            if (sign != 0 && Math.signum(b) != sign) continue;
            JsonObject out = acc.deepCopy();
            out.addProperty("Balance", b);
            a.add(out);
        }
        return a;
    }

    /** Settles every owing (credits: the app's credits page) or in-credit (debits) account with one closing credit and closes its credits. */
    private static JsonObject closeAccounts(CloudStore db, int paymentType, boolean credits) {
        int n = 0;
        for (JsonObject acc : db.table("Accounts")) {
            double b = balance(db, acc);
            if (credits ? b >= 0 : b <= 0) continue;
            for (JsonObject c : db.table("Credits")) if (lng(acc, "AccountID").equals(lng(c, "AccountID"))) c.addProperty("Closed", true);
            JsonObject c = new JsonObject();
            c.addProperty("CustomerID", db.customerId());
            c.addProperty("AccountID", lng(acc, "AccountID"));
            c.addProperty("AccountName", str(acc, "Name"));
            c.addProperty("Money", Math.abs(b));
            c.addProperty("Credit", credits ? -b : 0);
            c.addProperty("Debit", credits ? 0 : b);
            c.addProperty("Type", credits ? 20 : 30);
            c.addProperty("PaymentType", paymentType);
            c.addProperty("Closed", true);
            c.addProperty("Transaction", true);
            c.addProperty("RegisterTime", CloudStore.now());
            c.addProperty("CreditTime", CloudStore.now());
            db.upsert("Credits", "CreditID", c);
            n++;
        }
        return result(null, String.valueOf(n));
    }

    private static JsonArray transactions(CloudReports rep, int type, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : rep.openTransactions())
            if ((type < 0 || type == num(t, "Type", -1)) && (kind == null || kind.equals(CloudReports.kind(num(t, "PaymentType", 0)))))
                list.add(t);
        return array(list);
    }

    /** Stored sessions as SessionEntity rows, by Status (CLOSED = 1 also matches Closed) and day (MM/dd/yyyy). */
    private static JsonArray sessions(CloudStore db, CloudServer.Req r) {
        Long status = r.id("Status");
        String day = null;
        SimpleDateFormat cloud = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (r.p("Date") != null) {
            try {
                day = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("MM/dd/yyyy").parse(r.p("Date")));
            } catch (ParseException e) {
                throw new CloudServer.Fail(400, "PARAMETER ERROR Date");
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject s : db.table("Sessions")) {
            if (bool(s, "Deleted")) continue;
            if (status != null && status != num(s, "Status", -1) && !(status == 1 && bool(s, "Closed"))) continue;
            String start = str(s, "StartTime"), end = str(s, "EndTime");
            if (day != null && !(start != null && start.startsWith(day)) && !(end != null && end.startsWith(day))) continue;
            JsonObject row = s.deepCopy();
            for (String f : new String[]{"StartTime", "EndTime"})
                try {
                    if (str(s, f) != null) row.addProperty(f + "MS", cloud.parse(str(s, f)).getTime());
                } catch (ParseException ignored) {
                    // other time formats are passed through without the millis
                }
            a.add(row);
        }
        return a;
    }
}
