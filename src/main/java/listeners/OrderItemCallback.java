/*
 * Passes a changed OrderItem to the implementer.
 */
package listeners;

import model.OrderItem;

public interface OrderItemCallback {
    void onOrderItemChanged(OrderItem orderItem);
}
