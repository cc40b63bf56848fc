/*
 * Passes an OrderItem whose comment was added to the implementer.
 */
package listeners;

import model.OrderItem;

public interface OrderItemCommentCallback {
    void onOrderItemCommentAdded(OrderItem orderItem);
}
