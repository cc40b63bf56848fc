/*
 * Passes a selected StockCard to the implementer.
 */
package listeners;

import model.StockCard;

public interface StockCardCallback {
    void onStockCardSelected(StockCard stockCard);
}
