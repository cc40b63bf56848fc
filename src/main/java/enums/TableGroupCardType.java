/*
 * Chooses the card layout for table group tiles. Constants carry codes 1 to 15 in the field named
 * columnCount. getCardType and getNavigationCardType pick a constant from a real column count of 4
 * to 8, and getLayout maps the stored code to a layout resource id.
 */
package enums;

import com.menulux.pos.R;

public enum TableGroupCardType {
  TABLEGROUP_CARD_4_NO_IMAGE(1),
  TABLEGROUP_CARD_5_NO_IMAGE(2),
  TABLEGROUP_CARD_6_NO_IMAGE(3),
  TABLEGROUP_CARD_4(4),
  TABLEGROUP_CARD_5(5),
  TABLEGROUP_CARD_6(6),
  TABLEGROUP_CARD_4_ONLY_IMAGE(7),
  TABLEGROUP_CARD_5_ONLY_IMAGE(8),
  TABLEGROUP_CARD_6_ONLY_IMAGE(9),
  TABLEGROUP_CARD_7_NO_IMAGE(10),
  TABLEGROUP_CARD_7(11),
  TABLEGROUP_CARD_7_ONLY_IMAGE(12),
  TABLEGROUP_CARD_8_NO_IMAGE(13),
  TABLEGROUP_CARD_8(14),
  TABLEGROUP_CARD_8_ONLY_IMAGE(15);

  /**
   * Holds the constant's code, not a number of columns; for example, TABLEGROUP_CARD_7 stores 11.
   */
  private int columnCount;

  TableGroupCardType(int columnCount) {
    this.columnCount = columnCount;
  }

  /**
   * Returns an image-bearing card; counts outside 4 to 8 fall back to TABLEGROUP_CARD_4.
   */
  public static TableGroupCardType getCardType(int columnCount) {
    switch (columnCount) {
      case 4:
        return TABLEGROUP_CARD_4;
      case 5:
        return TABLEGROUP_CARD_5;
      case 6:
        return TABLEGROUP_CARD_6;
      case 7:
        return TABLEGROUP_CARD_7;
      case 8:
        return TABLEGROUP_CARD_8;
      default:
        return TABLEGROUP_CARD_4;
    }
  }

  /**
   * Navigation uses the ONLY_IMAGE variants, with the same 4-column fallback.
   */
  public static TableGroupCardType getNavigationCardType(int columnCount) {
    switch (columnCount) {
      case 4:
        return TABLEGROUP_CARD_4_ONLY_IMAGE;
      case 5:
        return TABLEGROUP_CARD_5_ONLY_IMAGE;
      case 6:
        return TABLEGROUP_CARD_6_ONLY_IMAGE;
      case 7:
        return TABLEGROUP_CARD_7_ONLY_IMAGE;
      case 8:
        return TABLEGROUP_CARD_8_ONLY_IMAGE;
      default:
        return TABLEGROUP_CARD_4_ONLY_IMAGE;
    }
  }

  public int getColumnCount() {
    return this.columnCount;
  }


  /**
   * Switches on the stored code; for example, TABLEGROUP_CARD_7 holds 11 and gives
   * table_group_card_7. Codes without a case, among them 1, 2, 3, 4, 10 and 13, go to
   * table_group_card_4, so a new constant needs its own case to get a different layout.
   */
  public int getLayout() {
    switch (this.columnCount) {
      case 5:
        return R.layout.table_group_card_5;
      case 6:
        return R.layout.table_group_card_6;
      case 7:
        return R.layout.table_group_card_4_only_image;
      case 8:
        return R.layout.table_group_card_5_only_image;
      case 9:
        return R.layout.table_group_card_6_only_image;
      case 11:
        return R.layout.table_group_card_7;
      case 12:
        return R.layout.table_group_card_7_only_image;
      case 14:
        return R.layout.table_group_card_8;
      case 15:
        return R.layout.table_group_card_8_only_image;
      default:
        return R.layout.table_group_card_4;
    }
  }

}
