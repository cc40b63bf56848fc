/*
 * Bound service that hands clients an ICustomerDisplay binder. getDisplayText returns the selected
 * table's session as JSON: "{}" when no table is selected; a new session holding only the current
 * order when that order belongs to the selected table; otherwise the combined session stored for
 * the table, or "{}" if there is none.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import config.AppConfig;
import config.CustomerConfig;

import database.Database;

import ipc.ICustomerDisplay;

import model.Order;
import model.Session;

import utility.AppUtils;

public class CustomerDisplayService extends Service {

    private final IBinder binder = new ICustomerDisplay.CustomerDisplayStub() {

        @Override
        public int getDisplayMode() {
            return 11914;
        }

        @Override
        public String getDisplayText() {
            Long tableID;

            tableID = AppConfig.Tables.getTableID();
            if(tableID == null) return "{}";

            Order currentOrder = AppConfig.Tables.getCurrentOrder();

            // The in-memory current order is used only when it belongs to the selected table;
            // otherwise the stored session is read instead.
            if(currentOrder == null || !tableID.equals(currentOrder.getTableID())) {
                Session sessionOfTable = Database.GetInstance().getCombinedSession(tableID);
                if (sessionOfTable != null)
                    return AppUtils.toJson(sessionOfTable);

                return "{}";
            }

            Session session = new Session();
            session.setCustomerID(CustomerConfig.GetCustomerID());
            session.setTableID(tableID);
            session.addOrder(currentOrder);
            // Prices are recomputed because the session is built here rather than loaded with its
            // totals.
            session.updatePrices();

            return AppUtils.toJson(session);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
