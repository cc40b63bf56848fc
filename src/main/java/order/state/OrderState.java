/*
 * Carries the context of an order operation: a payload and a ReceiptType device fixed at
 * construction, plus optional user, customer, table and device ids and a count filled in later
 * through setters.
 */
package order.state;

import app.print.setting.ReceiptType;

public class OrderState {
    private Long userId;
    private Object payload;
    private Long customerId;
    private ReceiptType device;
    private Long tableId;
    private Integer count;
    private Long deviceId;

    /**
     * The payload and device have only private setters, so they can't change after construction;
     * the other fields start as null.
     */
    public OrderState(Object payload, ReceiptType device) {
        this.setPayload(payload);
        this.setDevice(device);
    }

    private void setPayload(Object payload) {
        this.payload = payload;
    }

    private void setDevice(ReceiptType device) {
        this.device = device;
    }

    public Long getUserId() {
        return this.userId;
    }

    public Object getPayload() {
        return this.payload;
    }

    public Long getCustomerId() {
        return this.customerId;
    }

    public ReceiptType getDevice() {
        return this.device;
    }

    public Long getTableId() {
        return this.tableId;
    }

    /**
     * Returns 0 when no count was set, so callers never unbox a null.
     */
    public Integer getCount() {
        return count == null ? 0 : count;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceID(Long deviceId) {
        this.deviceId = deviceId;
    }
}
