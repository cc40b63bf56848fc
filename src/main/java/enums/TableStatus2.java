package enums;

public enum TableStatus2 {
  Empty(0),
  Reserved(1),
  Full(2),
  Printed(90);

  private int status;
  private TableColor color;

  TableStatus2(int status) {
    this.status = status;
  }

  /**
   * Both null and unknown codes map to Empty, so this never returns null.
   */
  public static TableStatus2 getTableStatus(Integer type) {
    if (type == null)
      return TableStatus2.Empty;

    switch (type) {
      case 0:
        return TableStatus2.Empty;
      case 1:
        return TableStatus2.Reserved;
      case 2:
        return TableStatus2.Full;
      case 90:
        return TableStatus2.Printed;
      default:
        return TableStatus2.Empty;
    }
  }

  /**
   * Nothing shown assigns color, so this returns null.
   */
  public TableColor getColor() {
    return color;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Full and Printed return false.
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
