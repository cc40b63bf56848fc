/*
 * Maps table occupancy codes 0, 1, 2 and 90 to states, and offers checks that group those states.
 */
package enums;

public enum TableState {
  Empty(0),
  Reserved(1),
  Full(2),
  Printed(90);

  private int status;
  private TableColor color;

  TableState(int status) {
    this.status = status;
  }

  /**
   * Null and unknown codes both map to Empty, so the result is never null; for example, code 3
   * gives Empty.
   */
  public static TableState getTableStatus(Integer type) {
    if (type == null)
      return TableState.Empty;

    switch (type) {
      case 0:
        return TableState.Empty;
      case 1:
        return TableState.Reserved;
      case 2:
        return TableState.Full;
      case 90:
        return TableState.Printed;
      default:
        return TableState.Empty;
    }
  }

  public TableColor getColor() {
    return color;
  }

  public int getStatus() {
    return status;
  }

  /**
   * True for Empty and Reserved; Full and Printed give false.
   */
  public boolean isEmptyOrReserved() {
    switch (this) {
      case Empty:
      case Reserved:
        return true;
    }
    return false;
  }

  public boolean isPrinted() {
    switch (this) {
      case Printed:
        return true;
    }
    return false;
  }

}
