/*
 * Offers two separate ways to hand an Order to the implementer.
 */
package listeners;

import model.Order;

public interface OrderSelectionCallback {

    void haveSelectedItem(Order order);

    void onSelectOrderFromList(Order order);
}
