/*
 * A keypad entry with a null label and type -1, which both passcode adapters hide.
 */
package keypad;

class SpacerKey extends KeyAction {
   public SpacerKey() {
      super(null, -1);
   }
}
