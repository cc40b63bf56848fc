package keypad;

/**
 * One key of the passcode pads: its label and its type (0 digit, 1 "<", 2 "C", -1 spacer).
 * Its string is the label, which the pads' listeners append to the typed entry.
 */
public class KeyAction {
   private final String label;
   private final int type;

   public KeyAction(String label, int type) {
      this.label = label;
      this.type = type;
   }

   public String getLabel() {
      return label;
   }

   public int getType() {
      return type;
   }

   public int getKeyType() {
      return type;
   }

   public int getCode() {
      return type;
   }

   @Override
   public String toString() {
      return label;
   }
}
