package enums;

/**
 * An edit applied to an order item's quantity in the order edit list.
 */
public enum OrderAction {
    Increase,
    Decrease,
    Delete
}
