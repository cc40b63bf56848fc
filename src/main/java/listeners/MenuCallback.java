/*
 * Passes a selected Menu to the implementer.
 */
package listeners;

import model.Menu;

public interface MenuCallback {
    void onMenuSelected(Menu menu);
}
