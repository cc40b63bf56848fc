/*
 * Numbers the notification, order, payment and waiter screens 0 to 10 in declaration order;
 * getView returns the code, and no reverse lookup is defined.
 */
package enums;

public enum ScreenType
{

    NOTIFICATION_LIST(0),
    ORDER_DETAIL(1),
    ORDER_REJECT(2),
    ORDER_FAIL(3),
    ORDER_STATUS(4),
    PAYMENT_DETAIL(5),
    PAYMENT_FAIL(6),
    PAYMENT_STATUS(7),
    WAITER_DETAIL(8),
    WAITER_FAIL(9),
    WAITER_SUCCESS(10)

    ;

    private int view;

    ScreenType(int view) {

        this.setView(view);
    }

    private void setView(int view) {
        this.view = view;
    }

    public int getView() {
        return this.view;
    }
}
