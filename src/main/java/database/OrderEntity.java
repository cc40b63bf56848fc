/*
 * Adds to the order model lookups of its table and session through the shared Database instance,
 * and setters that stamp the current time or take an enum instead of a raw value. getSessionEntity
 * goes from the order to its table ID, then to the table, then to the session holding this order's
 * local ID, and each step returns null after a warning when its input is missing.
 */
package database;

import app.APPLog;

import config.TimeConfig;

import enums.DateFormatPattern;
import enums.OrderSource;

import model.Order;

public class OrderEntity extends Order {

    private static final String TAG = "OrderEntity";

    /**
     * Returns null when the order has no table ID, and otherwise defers to the database lookup,
     * which may itself find nothing.
     */
    private TableEntity getTableEntity() {
        final Long TableID = getTableID();

        if (TableID == null) {
            APPLog.W(TAG, "GetTableEntity() | TableID is NULL! " + toString());
            return null;
        }

        return Database.GetInstance().getTableEntity(TableID);
    }

    @Override
    public void delete() {
        super.delete();

        updatePrices();
    }

    public SessionEntity getSessionEntity() {
        final TableEntity TableEntity = getTableEntity();

        if (TableEntity == null) {
            APPLog.W(TAG, "GetSessionEntity() | TableEntity is NULL! " + toString());
            return null;
        }

        return TableEntity.getSessionEntityByOrderLID(getLocalID());
    }

    public void setOrderTime(final DateFormatPattern dateFormatPattern) {
        setOrderTime(TimeConfig.GetCurrentTime(dateFormatPattern));
    }

    public void setOrderType(final OrderSource orderType) {
        setOrderType(orderType.getType());
    }

    @Override
    public void setServedTime(final DateFormatPattern dateFormatPattern) {
        setServedTime(TimeConfig.GetCurrentTime(dateFormatPattern));
    }

    public OrderEntity() {

    }

    public OrderEntity(final Order order) {
        super(order);
    }

}
