/*
 * Names three order screen modes as plain constants with no stored codes.
 */
package enums;

public enum OrderScreenMode {
    NewOrderMode, SessionOrderMode, SessionListMode
}
