/*
 * Holds four int arrays as public static fields, grouped by name, for other code to read; the
 * class has no methods and no instance state.
 */
package ipc;

public final class AttrIds {
   public static final int[] keyPadAttrs = new int[]{2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120};
   public static final int[] keyViewAttrs = new int[]{2130968637, 2130969261, 2130969262, 2130969263, 2130969525, 2130969775};
   public static final int[] numberPadAttrs = new int[]{2130969557, 2130969563, 2130969636};
   public static final int[] passcodeAttrs = new int[]{2130969050, 2130969062};
}
