/*
 * Reports a TableStatus change, a move between two table ids, or a table being cleared.
 */
package listeners;

import model.TableStatus;

public interface TableMoveCallback {
    void onTableStatusChanged(TableStatus tableStatus);

    void onTableMoved(Long fromTableId, Long toTableId);

    void onTableCleared();
}
