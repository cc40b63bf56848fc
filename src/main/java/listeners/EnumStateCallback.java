/*
 * Reports a ButtonAction becoming selected or deselected to the implementer.
 */
package listeners;

import enums.ButtonAction;

public interface EnumStateCallback {

    void onSelected(ButtonAction buttonAction);

    void onDeselected(ButtonAction buttonAction);
}
