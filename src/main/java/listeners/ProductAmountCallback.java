/*
 * Passes an add-or-not Boolean, or a Double amount for a product click.
 */
package listeners;

public interface ProductAmountCallback {
    void amountProduct(Boolean isAdd);

    void selectProductClick(Double amount);
}
