/*
 * Lists the display modes Off, Application and LCD with integer codes 0 to 2.
 */
package enums;

public enum DisplayMode {
  Off(0),
  Application(1),
  LCD(2);

  private int mode;

  DisplayMode(int mode) {

    this.mode = mode;
  }

  public int value() {
    // Answers from the constant itself, not the stored mode field.
    switch (this) {
      case Off:
        return 0;
      case Application:
        return 1;
      case LCD:
        return 2;
      default:
        return 0;
    }
  }
}
