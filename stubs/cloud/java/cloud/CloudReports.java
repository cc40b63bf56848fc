/*
 * Stand-in for the cloud service's reporting: day summary, end of day, sales, departments,
 * payments, courier, staff sales, register and Z reports, computed from the closed sessions the
 * server device synced (SessionAPI/PostSession) and the register transactions posted. The current
 * period holds the sessions stored since the last Z report (GetZReport saves one and starts a new
 * period). Shapes follow model/DaySummary, DayEnd, SalesItem, Department, Payment, PersonalSales,
 * Register and the courier rows the app reads (StaffID, StaffName, PackageCount, Cash/Card/Online/TicketPrice).
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cloud.CloudStore.bool;
import static cloud.CloudStore.dbl;
import static cloud.CloudStore.lng;
import static cloud.CloudStore.num;
import static cloud.CloudStore.objects;
import static cloud.CloudStore.str;

final class CloudReports {

    static final int Z_REPORT = 98;
    private static final String[] INT_FIELDS = {"ReportNo", "SessionCount", "GuestCount", "CancelledCount", "GiftedCount", "ReturnedCount"};
    private static final String[] EXPENSES = {"Expense", "Personel", "Rent", "Market", "Energy", "Communication", "Transport", "Finance", "Institution", "Other"};

    private final CloudStore db;

    CloudReports(CloudStore db) {
        this.db = db;
    }

    /** Sums by key, emitted as a JSON object. */
    private static final class Acc extends LinkedHashMap<String, Double> {
        void add(String key, double v) {
            merge(key, v, Double::sum);
        }

        double get(String key, double def) {
            return getOrDefault(key, def);
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Double> e : entrySet()) o.addProperty(e.getKey(), e.getValue());
            return o;
        }
    }

    /** Rounds away binary noise (e.g. 1.5000000000000018) in a report, keeping 6 decimals. */
    static JsonElement tidy(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) tidy(x);
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsString().contains("."))
                    x.setValue(new JsonPrimitive(Math.round(v.getAsDouble() * 1e6) / 1e6));
                else tidy(v);
            }
        return e;
    }

    // Period and classification

    private long lastZSessionId() {
        long last = 0;
        for (JsonObject r : db.table("Reports"))
            if (num(r, "Type", -1) == Z_REPORT && lng(r, "LastSessionID") != null) last = Math.max(last, lng(r, "LastSessionID"));
        return last;
    }

    List<JsonObject> periodSessions() {
        long last = lastZSessionId();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : db.table("Sessions"))
            if (!bool(s, "Deleted") && lng(s, "SessionID") != null && lng(s, "SessionID") > last) list.add(s);
        return list;
    }

    private static String channel(JsonObject s) {
        int type = num(s, "Type", 0);
        return type == 0 ? "Table" : type == 1 ? "Package" : "HotSales";
    }

    /** The DaySummary/DayEnd name part of a payment type code (enums/PaymentType). */
    static String kind(int type) {
        if (type == 0) return "Cash";
        if ((type >= 10 && type < 20) || (type >= 50 && type < 60) || type == 100) return "Credit";
        switch (type) {
            case 20: return "Void";
            case 21: return "Account";
            case 22: return "Personal";
            case 31: return "SodexoCard";
            case 32: return "MultinetCard";
            case 33: return "SetCard";
            case 34: case 94: return "MetropolCard";
            case 35: return "PayeCard";
            case 40: return "Discount";
            case 80: return "Coupon";
            case 81: return "Paracard";
            default:
                if (type >= 30 && type < 40) return "TicketCard";
                if (type >= 70 && type < 80) return "Online";
                if (type >= 90 && type < 100) return "Wallet";
                return "Other";
        }
    }

    private static boolean ticket(String kind) {
        return kind.endsWith("Card") || kind.equals("Wallet");
    }

    private static List<JsonObject> items(JsonObject session) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : objects(session, "Orders"))
            if (!bool(order, "Deleted"))
                for (JsonObject item : objects(order, "orderItems"))
                    if (!bool(item, "Deleted")) {
                        if (lng(item, "StaffID") == null && lng(order, "StaffID") != null) item = withStaff(item, lng(order, "StaffID"));
                        list.add(item);
                    }
        return list;
    }

    private static JsonObject withStaff(JsonObject item, Long staffId) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("StaffID", staffId);
        return copy;
    }

    private static List<JsonObject> payments(JsonObject session) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject receipt : objects(session, "Receipts"))
            if (!bool(receipt, "Cancelled") && !bool(receipt, "Deleted"))
                for (JsonObject p : objects(receipt, "Payments")) if (!bool(p, "Deleted")) list.add(p);
        return list;
    }

    private static double total(JsonObject item) {
        double t = dbl(item, "TotalPrice");
        return t != 0 ? t : dbl(item, "Price") * dbl(item, "Quantity");
    }

    private static String state(JsonObject item) {
        return bool(item, "Cancelled") ? "Cancelled" : bool(item, "Returned") ? "Returned" : bool(item, "Gifted") ? "Gifted" : "Sold";
    }

    // Reports

    /** The figures shared by DaySummary, DayEnd and ZReport. */
    private Acc figures(List<JsonObject> sessions) {
        Acc a = new Acc();
        for (String f : INT_FIELDS) a.add(f, 0);
        for (JsonObject s : sessions) {
            String ch = channel(s);
            double total = dbl(s, "TotalPrice");
            if (bool(s, "Void")) {
                a.add("VoidPrice", total);
                a.add("Void" + ch + "Price", total);
                continue;
            }
            a.add("SessionCount", 1);
            a.add("GuestCount", dbl(s, "Guests"));
            a.add("TotalPrice", total);
            a.add("SessionOrderPrice", dbl(s, "OrderPrice"));
            a.add("SessionOrderTotal", dbl(s, "OrderPrice"));
            a.add("SessionPaymentPrice", dbl(s, "PaymentPrice"));
            a.add("SessionTotalPrice", total);
            a.add("SessionServicePrice", dbl(s, "ServicePrice"));
            a.add("SessionDiscount", dbl(s, "TotalDiscount"));
            a.add("SessionTotalDiscount", dbl(s, "TotalDiscount"));
            a.add("DiscountPrice", dbl(s, "TotalDiscount"));
            a.add("SessionTaxBase", dbl(s, "TaxBase"));
            a.add("SessionTaxPrice", dbl(s, "TaxPrice"));
            a.add("Session" + (ch.equals("HotSales") ? "Register" : ch) + "Price", total);
            if (ch.equals("Package")) a.add("PackagePrice", total);
            for (JsonObject item : items(s)) {
                String st = state(item);
                a.add(st.equals("Sold") ? "ItemCount" : st + "Count", dbl(item, "Quantity"));
                a.add(st.equals("Sold") ? "ItemPrice" : st + "Price", total(item));
            }
            for (JsonObject p : payments(s)) {
                String kind = kind(num(p, "Type", -1));
                double price = dbl(p, "Price");
                a.add(kind + "Price", price);
                a.add(kind + ch + "Price", price);
                if (!kind.equals("Cash") && !kind.equals("Credit") && !kind.equals("Online")) a.add("OtherPrice", price);
                if (ticket(kind)) a.add("TicketPrice", price);
                if (kind.equals("Cash") && dbl(p, "Money") > price) a.add("ChangePrice", dbl(p, "Money") - price);
            }
        }
        double count = a.get("SessionCount", 0);
        a.put("AverageSessionPrice", count == 0 ? 0 : a.get("SessionTotalPrice", 0) / count);
        JsonObject reg = register(sessions);
        JsonObject tr = reg.getAsJsonObject("Transactions");
        a.put("RegisterTotalPrice", a.get("CashPrice", 0) + dbl(tr, "Incomes") + dbl(tr, "Revenues") - dbl(tr, "Expenses") - dbl(tr, "Payments"));
        a.put("ReportNo", (double) (zReports().size() + 1));
        return a;
    }

    private JsonObject summaryObject(List<JsonObject> sessions) {
        JsonObject o = figures(sessions).json();
        for (String f : INT_FIELDS) o.addProperty(f, Math.round(dbl(o, f)));
        String start = null, end = null;
        for (JsonObject s : sessions) {
            String st = str(s, "StartTime"), et = str(s, "EndTime");
            if (st != null && (start == null || st.compareTo(start) < 0)) start = st;
            if (et != null && (end == null || et.compareTo(end) > 0)) end = et;
        }
        o.addProperty("ReportTime", CloudStore.now());
        o.addProperty("StartTime", start);
        o.addProperty("EndTime", end);
        o.addProperty("EndOfDayTime", str(db.settings(), "EndOfDay"));
        return o;
    }

    JsonObject daySummary() {
        List<JsonObject> sessions = periodSessions();
        JsonObject o = summaryObject(sessions);
        o.add("Register", register(sessions));
        JsonObject sales = sales(sessions);
        o.add("SalesReportItem", sales.get("OrderItems"));
        o.add("DepartmentSales", departments(sessions));
        JsonArray staff = personal(sessions);
        o.add("PersonelSales", staff);
        o.add("TaxSales", taxes(sessions));
        return o;
    }

    JsonObject dayEnd() {
        return summaryObject(periodSessions());
    }

    /** Takes the Z report of the current period, stores it as a Report (Type 98) and starts a new period. */
    JsonObject takeZReport() {
        List<JsonObject> sessions = periodSessions();
        JsonObject z = daySummary();
        z.addProperty("CustomerID", db.customerId());
        z.addProperty("Name", str(db.customer, "Name"));
        z.addProperty("Title", str(db.customer, "Title"));
        long lastId = lastZSessionId();
        for (JsonObject s : sessions) lastId = Math.max(lastId, lng(s, "SessionID"));
        JsonObject r = new JsonObject();
        r.addProperty("ReportID", db.newId());
        r.addProperty("CustomerID", db.customerId());
        r.addProperty("Type", Z_REPORT);
        r.addProperty("Index", lng(z, "ReportNo"));
        r.addProperty("Code", String.valueOf(lng(z, "ReportNo")));
        r.addProperty("Name", "Z Report " + lng(z, "ReportNo"));
        r.addProperty("Title", str(db.customer, "Title"));
        r.addProperty("ReportTime", CloudStore.now());
        r.addProperty("RegisterTime", CloudStore.now());
        r.addProperty("StartTime", str(z, "StartTime"));
        r.addProperty("EndTime", str(z, "EndTime") != null ? str(z, "EndTime") : CloudStore.now());
        r.addProperty("Closed", true);
        r.addProperty("LastSessionID", lastId);
        r.add("Data", z);
        db.table("Reports").add(r);
        return z;
    }

    List<JsonObject> zReports() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : db.table("Reports")) if (num(r, "Type", -1) == Z_REPORT) list.add(r);
        return list;
    }

    private static JsonObject salesItem(JsonObject item, CloudStore db) {
        JsonObject o = new JsonObject();
        o.addProperty("ProductID", lng(item, "ProductID"));
        Long group = lng(item, "ProductMenuGroupID");
        JsonObject product = db.product(lng(item, "ProductID"));
        if (group == null) group = lng(product, "Group");
        o.addProperty("GroupID", group == null ? null : group.doubleValue());
        o.addProperty("GroupName", groupName(db, group));
        o.addProperty("Name", str(item, "Name") != null ? str(item, "Name") : str(product, "Name"));
        o.addProperty("Quantity", 0.0);
        o.addProperty("TotalPrice", 0.0);
        return o;
    }

    private static String groupName(CloudStore db, Long groupId) {
        for (JsonObject menu : db.table("Menus"))
            for (JsonObject g : objects(menu, "MenuGroup"))
                if (groupId != null && groupId.equals(lng(g, "MenuGroupID"))) return str(g, "Name");
        return null;
    }

    /** SalesReport: OrderItems, GiftedItems, ReturnedItems, CancelledItems, one SalesItem per product. */
    JsonObject sales(List<JsonObject> sessions) {
        Map<String, Map<String, JsonObject>> byState = new LinkedHashMap<>();
        for (String st : new String[]{"Sold", "Gifted", "Returned", "Cancelled"}) byState.put(st, new LinkedHashMap<>());
        for (JsonObject s : sessions) {
            if (bool(s, "Void")) continue;
            for (JsonObject item : items(s)) {
                String key = lng(item, "ProductID") + "|" + str(item, "Name");
                JsonObject row = byState.get(state(item)).computeIfAbsent(key, k -> salesItem(item, db));
                row.addProperty("Quantity", dbl(row, "Quantity") + dbl(item, "Quantity"));
                row.addProperty("TotalPrice", dbl(row, "TotalPrice") + total(item));
                row.addProperty("Price", dbl(row, "Quantity") == 0 ? 0 : dbl(row, "TotalPrice") / dbl(row, "Quantity"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("OrderItems", CloudStore.array(new ArrayList<>(byState.get("Sold").values())));
        o.add("GiftedItems", CloudStore.array(new ArrayList<>(byState.get("Gifted").values())));
        o.add("ReturnedItems", CloudStore.array(new ArrayList<>(byState.get("Returned").values())));
        o.add("CancelledItems", CloudStore.array(new ArrayList<>(byState.get("Cancelled").values())));
        return o;
    }

    /** Department[]: sold items by report group (the product's DepartmentID). */
    JsonArray departments(List<JsonObject> sessions) {
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject s : sessions) {
            if (bool(s, "Void")) continue;
            for (JsonObject item : items(s)) {
                if (!state(item).equals("Sold")) continue;
                Long dep = lng(item, "ProductDepartmentID");
                if (dep == null) dep = lng(db.product(lng(item, "ProductID")), "DepartmentID");
                JsonObject group = db.find("ReportGroups", "ReportGroupID", dep);
                Long depId = dep;
                JsonObject row = rows.computeIfAbsent(dep, k -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("DepartmentID", depId);
                    r.addProperty("ReportGroupID", depId);
                    r.addProperty("ParentID", lng(group, "ParentID"));
                    r.addProperty("Name", group != null ? str(group, "Name") : "-");
                    r.addProperty("Quantity", 0.0);
                    r.addProperty("TaxPrice", 0.0);
                    r.addProperty("TotalPrice", 0.0);
                    return r;
                });
                double t = total(item);
                double tax = dbl(item, "TaxPrice") != 0 ? dbl(item, "TaxPrice") : t - t / (1 + dbl(item, "Tax") / 100);
                row.addProperty("Quantity", dbl(row, "Quantity") + dbl(item, "Quantity"));
                row.addProperty("TaxPrice", dbl(row, "TaxPrice") + tax);
                row.addProperty("TotalPrice", dbl(row, "TotalPrice") + t);
            }
        }
        return CloudStore.array(new ArrayList<>(rows.values()));
    }

    private JsonArray taxes(List<JsonObject> sessions) {
        Map<Double, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject s : sessions) {
            if (bool(s, "Void")) continue;
            for (JsonObject item : items(s)) {
                if (!state(item).equals("Sold")) continue;
                double rate = dbl(item, "Tax"), t = total(item), net = t / (1 + rate / 100);
                JsonObject row = rows.computeIfAbsent(rate, k -> new JsonObject());
                row.addProperty("Tax", rate);
                row.addProperty("NetPrice", dbl(row, "NetPrice") + net);
                row.addProperty("TaxPrice", dbl(row, "TaxPrice") + t - net);
                row.addProperty("TotalPrice", dbl(row, "TotalPrice") + t);
            }
        }
        return CloudStore.array(new ArrayList<>(rows.values()));
    }

    /** Payment[]: one row per payment type with its total. */
    JsonArray payments(List<JsonObject> sessions) {
        Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject s : sessions)
            for (JsonObject p : payments(s)) {
                int type = num(p, "Type", -1);
                JsonObject row = rows.computeIfAbsent(type, k -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("Type", type);
                    r.addProperty("Name", str(p, "Name") != null ? str(p, "Name") : kind(type));
                    r.addProperty("CustomerID", db.customerId());
                    return r;
                });
                row.addProperty("Price", dbl(row, "Price") + dbl(p, "Price"));
                row.addProperty("Money", dbl(row, "Money") + (dbl(p, "Money") != 0 ? dbl(p, "Money") : dbl(p, "Price")));
            }
        return CloudStore.array(new ArrayList<>(rows.values()));
    }

    private String staffName(Long staffId) {
        JsonObject st = db.staff(staffId);
        return st == null ? null : (str(st, "Name") + " " + (str(st, "Surname") == null ? "" : str(st, "Surname"))).trim();
    }

    /** PersonalSales[]: item totals by the staff who ordered them. */
    JsonArray personal(List<JsonObject> sessions) {
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject s : sessions) {
            if (bool(s, "Void")) continue;
            for (JsonObject item : items(s)) {
                Long staffId = lng(item, "StaffID") != null ? lng(item, "StaffID") : lng(s, "StaffID");
                JsonObject row = rows.computeIfAbsent(staffId, k -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("StaffID", staffId);
                    r.addProperty("Name", staffName(staffId));
                    for (String f : new String[]{"Price", "CancelledPrice", "ReturnedPrice", "GiftedPrice", "Cancellations", "TotalPrice"}) r.addProperty(f, 0.0);
                    return r;
                });
                String st = state(item);
                String field = st.equals("Sold") ? "Price" : st + "Price";
                row.addProperty(field, dbl(row, field) + total(item));
                if (st.equals("Cancelled")) row.addProperty("Cancellations", dbl(row, "Cancellations") + dbl(item, "Quantity"));
                if (st.equals("Sold")) row.addProperty("TotalPrice", dbl(row, "TotalPrice") + total(item));
            }
        }
        return CloudStore.array(new ArrayList<>(rows.values()));
    }

    /** Courier rows: package sessions by the courier set on their Package (StaffID). */
    JsonArray couriers(List<JsonObject> sessions) {
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject s : sessions) {
            if (num(s, "Type", 0) != 1 || bool(s, "Void")) continue;
            JsonObject pack = s.has("Package") && s.get("Package").isJsonObject() ? s.getAsJsonObject("Package") : null;
            Long courier = lng(pack, "StaffID");
            if (courier == null) continue;
            JsonObject row = rows.computeIfAbsent(courier, k -> {
                JsonObject r = new JsonObject();
                r.addProperty("StaffID", courier);
                r.addProperty("StaffName", staffName(courier));
                for (String f : new String[]{"PackageCount", "CashPrice", "CardPrice", "OnlinePrice", "TicketPrice", "TotalPrice"}) r.addProperty(f, 0);
                return r;
            });
            row.addProperty("PackageCount", lng(row, "PackageCount") + 1);
            row.addProperty("TotalPrice", dbl(row, "TotalPrice") + dbl(s, "TotalPrice"));
            for (JsonObject p : payments(s)) {
                String kind = kind(num(p, "Type", -1));
                String field = kind.equals("Cash") ? "CashPrice" : kind.equals("Credit") ? "CardPrice" : kind.equals("Online") ? "OnlinePrice" : ticket(kind) ? "TicketPrice" : null;
                if (field != null) row.addProperty(field, dbl(row, field) + dbl(p, "Price"));
            }
        }
        return CloudStore.array(new ArrayList<>(rows.values()));
    }

    /** Transactions not yet closed by PostCloseRegister (the app posts its own with Closed set), newest last. */
    List<JsonObject> openTransactions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : db.table("Transactions"))
            if (!bool(t, "RegisterClosed") && !bool(t, "Cancelled") && !bool(t, "Deleted")) list.add(t);
        return list;
    }

    private static double money(JsonObject t) {
        return dbl(t, "Money") != 0 ? dbl(t, "Money") : dbl(t, "Credit") + dbl(t, "Debit");
    }

    /** Register: open register transactions by type and this period's session payments by kind. */
    JsonObject register(List<JsonObject> sessions) {
        Acc tr = new Acc(), ex = new Acc(), pay = new Acc();
        for (String f : new String[]{"Incomes", "Expenses", "PosSales", "Revenues", "Payments"}) tr.add(f, 0);
        for (String f : EXPENSES) ex.add(f, 0);
        for (String f : new String[]{"Total", "Cash", "CreditCard", "Coupon", "Multinet", "Ticket", "Sodexo", "Setcard", "Metropol", "Payecard", "Paracard", "Wallet", "Online"}) pay.add(f, 0);
        for (JsonObject t : openTransactions()) {
            int type = num(t, "Type", -1);
            double m = money(t);
            if (type == 0) tr.add("Incomes", m);
            else if (type == 1) tr.add("PosSales", m);
            else if (type >= 10 && type < 20) {
                tr.add("Expenses", m);
                ex.add(EXPENSES[type - 10], m);
            } else if (type == 20) tr.add("Revenues", m);
            else if (type == 30) tr.add("Payments", m);
        }
        for (JsonObject s : sessions) {
            if (bool(s, "Void")) continue;
            tr.add("PosSales", dbl(s, "TotalPrice"));
            for (JsonObject p : payments(s)) {
                String kind = kind(num(p, "Type", -1));
                String field;
                switch (kind) {
                    case "Credit": field = "CreditCard"; break;
                    case "TicketCard": field = "Ticket"; break;
                    case "SodexoCard": field = "Sodexo"; break;
                    case "MultinetCard": field = "Multinet"; break;
                    case "MetropolCard": field = "Metropol"; break;
                    case "SetCard": field = "Setcard"; break;
                    case "PayeCard": field = "Payecard"; break;
                    default: field = kind;
                }
                if (pay.containsKey(field)) pay.add(field, dbl(p, "Price"));
                pay.add("Total", dbl(p, "Price"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("Transactions", tr.json());
        o.add("Payments", pay.json());
        o.add("Expenses", ex.json());
        return o;
    }
}
