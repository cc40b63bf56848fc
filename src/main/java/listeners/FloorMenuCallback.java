/*
 * Reports a selected Floor with its position, or a selected MenuGroup.
 */
package listeners;

import model.Floor;
import model.MenuGroup;

public interface FloorMenuCallback {
    void onFloorSelected(Floor floor, int position);

    void onMenuGroupSelected(MenuGroup menuGroup);

}
