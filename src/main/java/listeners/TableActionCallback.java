/*
 * Declares update, show-tables, reset and warning notices, plus a table status change carrying a
 * TransactionType.
 */
package listeners;

import enums.TransactionType;

public interface TableActionCallback {
    void onUpdate();

    void onShowTables();

    void onReset();

    void onTableStatusChanged(TransactionType transactionType);

    void onWarning();
}
