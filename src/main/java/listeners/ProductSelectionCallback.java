/*
 * Delivers a chosen Product as a passive product, with a Feature array with or without a quantity,
 * or with a quantity and an OrderItemFeature list.
 */
package listeners;

import java.util.ArrayList;

import model.Feature;
import model.OrderItemFeature;
import model.Product;

public interface ProductSelectionCallback {

    void onMultipleFeatureItem(Product product, double quantity, ArrayList<OrderItemFeature> multiFeatures);

    void onSelectPassiveProduct(Product product);

    void onSelectProduct(Product product, Feature[] features);

    void onSelectProduct(Product selectedProduct, double quantity, Feature[] features);
}
