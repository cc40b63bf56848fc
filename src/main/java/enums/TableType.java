/*
 * Maps sale and table type codes to a TableType and then to the matching FloorType. The static
 * IsPackage and IsTable test a raw int without building a constant.
 */
package enums;

public enum TableType {
  TABLE(0),
  PACKAGE(1),
  REGISTER(99),
  ANY(-1);

  private int type;

  TableType(int type) {
    this.type = type;
  }

  /**
   * Null and unknown codes, such as 5 or -1, default to TABLE, so ANY is never returned from here.
   */
  public static TableType getTableType(Integer requestedType) {
    if (requestedType == null)
      return TableType.TABLE;

    switch (requestedType) {
      case 0:
        return TableType.TABLE;
      case 1:
        return TableType.PACKAGE;
      case 99:
        return TableType.REGISTER;
      default:
        return TableType.TABLE;
    }
  }

  /**
   * ANY carries -1, so it lands on the default, FloorType.TABLE.
   */
  public FloorType getFloorType() {
    switch (type) {
      case 0:
        return FloorType.TABLE;
      case 1:
        return FloorType.PACKAGE;
      case 99:
        return FloorType.REGISTER;
      default:
        return FloorType.TABLE;
    }
  }

  public int getType() {
    return type;
  }

  public boolean isPackageType() {
    return (type == 1);
  }

  public boolean isTableType() {
    return (type == 0);
  }

  public static boolean IsPackage(int saleType) {
    return (saleType == 1);
  }

  public static boolean IsTable(int saleType) {
    return (saleType == 0);
  }
}
