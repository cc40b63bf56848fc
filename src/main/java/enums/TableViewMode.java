/*
 * Stores the table view layout as 0 for NORMAL or 1 for WIDE.
 */
package enums;

public enum TableViewMode {
  NORMAL(0),
  WIDE(1);

  private int type;

  TableViewMode(int type) {
    this.type = type;
  }

  /**
   * Any other code falls back to NORMAL, so the result is never null.
   */
  public static TableViewMode getTableViewMode(int type) {
    switch (type) {
      case 0:
        return TableViewMode.NORMAL;
      case 1:
        return TableViewMode.WIDE;
      default:
        return TableViewMode.NORMAL;
    }
  }

  public int getMode() {
    return type;
  }
}
