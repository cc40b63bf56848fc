/*
 * Declares requests to show multiple-order, multiple-feature and order-detail popups, a check
 * whether a product is addable, and a dismissal notice; both product popups take a
 * ProductSelectionCallback.
 */
package listeners;

import model.OrderItem;
import model.Product;

public interface ProductPopupCallback {
    void showMultipleOrderPopup(Product product, ProductSelectionCallback productSelectionCallback, boolean isProductEdited);

    void showMultipleFeaturePopup(boolean startFeature, Product product, ProductSelectionCallback callback);

    boolean isProductAddable();

    void onMultipleFeaturePopupDismissed();

    void showOrderDetailDialog(OrderItem orderItem);
}
