/*
 * Lists four sale states that carry no stored code, so each one's ordinal follows declaration
 * order.
 */
package enums;

public enum SalesStatus {

    Default, Gifted, Returned, Cancelled
}
