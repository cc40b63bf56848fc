/*
 * Signals that a receipt was created, passes a product with its quantity and features, and
 * delivers an updated OrderItem list.
 */
package listeners;

import java.util.ArrayList;

import model.Feature;
import model.OrderItem;
import model.Product;

public interface ReceiptCallback {

    void newReceiptCreated();

    void newReceiptCreatable(Product selectedProduct, double quantity, Feature[] selectedFeatureArray);

    void onUpdateReceiptList(ArrayList<OrderItem> orderItems);
}
