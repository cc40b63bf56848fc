/*
 * Holds four consecutive fixed integer identifiers as compile-time constants.
 */
package app.resids;

public final class ResourceIdGroupB {
    public static final int firstResId = 0x7f06002f;
    public static final int secondResId = 0x7f060030;
    public static final int thirdResId = 0x7f060031;
    public static final int fourthResId = 0x7f060032;
}
