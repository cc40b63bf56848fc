/*
 * Holds one fixed integer identifier as a compile-time constant that callers inline.
 */
package app.resids;

public final class ResourceIdGroupA {
    public static final int resId = 0x7f040091;
}
