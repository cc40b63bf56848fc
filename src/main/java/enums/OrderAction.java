package enums;

/**
 * An edit applied to an order item's quantity in the order edit list. Its operation tells the
 * price updater whether the item's share is added to the order (0) or taken off it (1).
 */
public enum OrderAction {
    Increase(0),
    Decrease(1),
    Delete(1);

    private final int operation;

    OrderAction(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}
