/*
 * Passes a selected TableSession to the implementer.
 */
package listeners;

import model.TableSession;

public interface TableSessionCallback {
    void onSelectTableSession(TableSession tableSession);
}
