/*
 * Abstract base whose only member is a static initializer creating a Vector.
 */
package app.usb;

import java.util.Vector;

public abstract class UsbDriverBase {

  static {
    new Vector<>();
  }
}
