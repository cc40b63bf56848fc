/*
 * Passes a changed StockCategory to the implementer.
 */
package listeners;

import enums.StockCategory;

public interface StatusCallback {
    void onStatusChanged(StockCategory stockCategory);
}
