/*
 * Passes an OrderItem, its list position and a new double price.
 */
package listeners;

import model.OrderItem;

public interface OrderPriceCallback {
    void updateOrderPrices(OrderItem orderItem, int itemPosition, double newPrice);
}
