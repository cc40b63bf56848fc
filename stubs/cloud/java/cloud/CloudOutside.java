/*
 * Plain stand-ins for the outside services the cloud fronts, just enough for the app's code to run:
 * - licences (LicenceAPI/PostDeviceLicence): always refused (403), no licence is ever issued;
 * - the ESLAB wallet (SendTransactionDetails, CheckPaymentStatus, CompleteTransaction,
 *   CancelTransaction, under any prefix): a token is WAITING (0) until its details are sent, then
 *   the holder approves at once (APPROVED 1); completing gives COMPLETED (2), cancelling CANCELLED (-1);
 * - e-invoice (EInvoiceAPI/PutInvoice, PutSessionEInvoice): numbers the invoice and records it;
 * - postcode lookup (GeoPlaceAPI/GetAddresses?Iso&Postcode): the seed's Addresses for that postcode;
 * - weather (GeoPlaceAPI/GetWeather|GetForecast?Name&Language): a fixed mild day for the city asked
 *   (18 °C, answered in kelvin as the app reads it).
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static cloud.CloudStore.lng;
import static cloud.CloudStore.str;

final class CloudOutside {

    static void register(CloudServer s) {
        CloudStore db = s.store;
        Map<String, Integer> wallet = new HashMap<>();

        s.on("LicenceAPI", "PostDeviceLicence", r -> {
            throw new CloudServer.Fail(403, "NO VALID LICENCE");
        });

        String eslab = "EslabAPI|OnlinePaymentAPI|PaymentAPI";
        s.on(eslab, "SendTransactionDetails", r -> {
            String token = token(r);
            if (wallet.getOrDefault(token, 0) != 0) return eslab(-1, "Transaction is not waiting");
            wallet.put(token, 1);
            db.table("WalletTransactions").add(r.obj());
            return eslab(1, null);
        });
        s.on(eslab, "CheckPaymentStatus", r -> eslab(wallet.getOrDefault(token(r), 0), null));
        s.on(eslab, "CompleteTransaction", r -> {
            String token = token(r);
            int status = wallet.getOrDefault(token, 0);
            if (status == 1) wallet.put(token, status = 2);
            return eslab(status, null);
        });
        s.on(eslab, "CancelTransaction", r -> {
            wallet.put(token(r), -1);
            return eslab(-1, null);
        });

        s.on("EInvoiceAPI", "PutInvoice", r -> {
            JsonObject invoice = r.obj();
            if (str(invoice, "InvoiceNo") == null || str(invoice, "InvoiceNo").isEmpty())
                invoice.addProperty("InvoiceNo", String.format(Locale.ROOT, "INV%09d", db.newId()));
            invoice = db.upsert("Invoices", "InvoiceID", invoice);
            JsonObject session = db.find("Sessions", "SessionID", lng(invoice, "SessionID"));
            if (session != null) session.addProperty("InvoiceNo", str(invoice, "InvoiceNo"));
            return CloudApi.ack(invoice, lng(invoice, "InvoiceID"));
        });
        s.on("EInvoiceAPI", "PutSessionEInvoice|PostSessionEInvoice", r -> {
            JsonObject session = r.obj();
            long id = db.newId();
            session.addProperty("EInvoiceID", id);
            session.addProperty("InvoiceNo", String.format(Locale.ROOT, "EIN%09d", id));
            JsonObject stored = db.find("Sessions", "SessionID", lng(session, "SessionID"));
            if (stored != null) {
                stored.addProperty("EInvoiceID", id);
                stored.addProperty("InvoiceNo", str(session, "InvoiceNo"));
            }
            return CloudApi.ack(session, id);
        });

        s.on("GeoPlaceAPI", "GetAddresses|GetAdresses", r -> {
            String postcode = r.p("Postcode") == null ? "" : r.p("Postcode").replace(" ", "").toUpperCase(Locale.ROOT);
            JsonArray a = new JsonArray();
            for (JsonObject ad : db.table("Addresses")) {
                String pc = str(ad, "Postcode") == null ? "" : str(ad, "Postcode").replace(" ", "").toUpperCase(Locale.ROOT);
                if (pc.equals(postcode) && (r.p("Iso") == null || r.p("Iso").equalsIgnoreCase(str(ad, "ISO")))) a.add(ad);
            }
            return a;
        });
        s.on("GeoPlaceAPI", "GetWeather", r -> {
            JsonObject w = new JsonObject();
            w.addProperty("City", r.p("Name"));
            w.addProperty("Culture", r.p("Language"));
            w.addProperty("Temperature", 291.15);
            w.addProperty("Description", "Clear");
            w.addProperty("Icon", "01d");
            return w;
        });
        s.on("GeoPlaceAPI", "GetForecast", r -> {
            JsonObject f = new JsonObject(), city = new JsonObject();
            city.addProperty("name", r.p("Name"));
            f.addProperty("cod", "200");
            f.add("city", city);
            f.add("list", new JsonArray());
            return f;
        });
    }

    private static String token(CloudServer.Req r) {
        String token = str(r.obj(), "PaymentToken");
        if (token == null) throw new CloudServer.Fail(400, "CONTENT ERROR PaymentToken");
        return token;
    }

    /** An ESLAB_Response whose ResultObjects.Body is an ESLAB_ResultBody with the payment status. */
    private static JsonElement eslab(int status, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("PaymentStatusId", status);
        body.addProperty("PaymentStatusText", status == -1 ? "CANCELLED" : status == 0 ? "WAITING" : status == 1 ? "APPROVED" : "COMPLETED");
        body.addProperty("StatusDate", CloudStore.now());
        JsonObject objects = new JsonObject();
        objects.addProperty("Body", body.toString());
        objects.addProperty("StatusCode", "200");
        JsonObject resp = new JsonObject();
        resp.addProperty("ResponseCode", error == null ? "1" : "0");
        resp.addProperty("HasError", error != null);
        resp.addProperty("ResultMessage", error == null ? "OK" : error);
        resp.add("ResultObjects", objects);
        return resp;
    }
}
