/*
 * Passes a label and type to KeyAction; the third constructor argument is ignored.
 */
package keypad;

public class KeyItem extends KeyAction {
   public KeyItem(String label, int type, String extra) {
      super(label, type);
   }
}
