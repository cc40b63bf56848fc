/*
 * Passes a selected ButtonAction, or query text, to the implementer.
 */
package listeners;

import enums.ButtonAction;

public interface TypeSelectionCallback {
    void onTypeSelected(ButtonAction buttonAction);

    void onTextSelected(String queryText);
}
