/*
 * Chooses the card layout for menu group tiles from a column count and an image setting. Each
 * constant carries a distinct code from 1 to 15 in the field named columnCount. getCardType and
 * getNavigationCardType pick a constant from a real column count of 4 to 8, and getLayout turns
 * the constant's code into a layout resource id.
 */
package enums;

import com.menulux.pos.R;

public enum MenuGroupCardType {
  MENUGROUP_CARD_4_NO_IMAGE(1),
  MENUGROUP_CARD_5_NO_IMAGE(2),
  MENUGROUP_CARD_6_NO_IMAGE(3),
  MENUGROUP_CARD_4(4),
  MENUGROUP_CARD_5(5),
  MENUGROUP_CARD_6(6),
  MENUGROUP_CARD_4_ONLY_IMAGE(7),
  MENUGROUP_CARD_5_ONLY_IMAGE(8),
  MENUGROUP_CARD_6_ONLY_IMAGE(9),
  MENUGROUP_CARD_7_NO_IMAGE(10),
  MENUGROUP_CARD_7(11),
  MENUGROUP_CARD_7_ONLY_IMAGE(12),
  MENUGROUP_CARD_8_NO_IMAGE(13),
  MENUGROUP_CARD_8(14),
  MENUGROUP_CARD_8_ONLY_IMAGE(15);

  /**
   * Holds the constant's code, not a number of columns; for example, MENUGROUP_CARD_7 stores 11.
   */
  private int columnCount;

  MenuGroupCardType(int columnCount) {
    this.columnCount = columnCount;
  }

  /**
   * With images the plain card is chosen, and without images the NO_IMAGE card. Column counts
   * outside 4 to 8 fall back to the 4-column card, so (9, false) gives MENUGROUP_CARD_4_NO_IMAGE.
   */
  public static MenuGroupCardType getCardType(int columnCount, boolean hasImage) {
    if (hasImage) {
      switch (columnCount) {
        case 4:
          return MENUGROUP_CARD_4;
        case 5:
          return MENUGROUP_CARD_5;
        case 6:
          return MENUGROUP_CARD_6;
        case 7:
          return MENUGROUP_CARD_7;
        case 8:
          return MENUGROUP_CARD_8;
        default:
          return MENUGROUP_CARD_4;
      }
    } else {
      switch (columnCount) {
        case 4:
          return MENUGROUP_CARD_4_NO_IMAGE;
        case 5:
          return MENUGROUP_CARD_5_NO_IMAGE;
        case 6:
          return MENUGROUP_CARD_6_NO_IMAGE;
        case 7:
          return MENUGROUP_CARD_7_NO_IMAGE;
        case 8:
          return MENUGROUP_CARD_8_NO_IMAGE;
        default:
          return MENUGROUP_CARD_4_NO_IMAGE;
      }
    }
  }

  /**
   * Navigation cards use the ONLY_IMAGE variants, with the same 4-column fallback for counts
   * outside 4 to 8.
   */
  public static MenuGroupCardType getNavigationCardType(int columnCount) {
    switch (columnCount) {
      case 4:
        return MENUGROUP_CARD_4_ONLY_IMAGE;
      case 5:
        return MENUGROUP_CARD_5_ONLY_IMAGE;
      case 6:
        return MENUGROUP_CARD_6_ONLY_IMAGE;
      case 7:
        return MENUGROUP_CARD_7_ONLY_IMAGE;
      case 8:
        return MENUGROUP_CARD_8_ONLY_IMAGE;
      default:
        return MENUGROUP_CARD_4_ONLY_IMAGE;
    }
  }

  /**
   * Returns the stored code, not a column count: MENUGROUP_CARD_6 returns 6, but
   * MENUGROUP_CARD_6_NO_IMAGE returns 3.
   */
  public int getColumnCount() {
    return this.columnCount;
  }


  /**
   * Switches on the stored code, so each of the 15 constants reaches its own layout; for example,
   * MENUGROUP_CARD_5_ONLY_IMAGE holds 8 and gives menugroup_card_5_only_image. A new constant
   * needs a matching case here, or it gets menugroup_card_4.
   */
  public int getLayout() {
    switch (this.columnCount) {
      case 1:
        return R.layout.menugroup_card_4_no_image;
      case 2:
        return R.layout.menugroup_card_5_no_image;
      case 3:
        return R.layout.menugroup_card_6_no_image;
      case 4:
        return R.layout.menugroup_card_4;
      case 5:
        return R.layout.menugroup_card_5;
      case 6:
        return R.layout.menugroup_card_6;
      case 7:
        return R.layout.menugroup_card_4_only_image;
      case 8:
        return R.layout.menugroup_card_5_only_image;
      case 9:
        return R.layout.menugroup_card_6_only_image;
      case 10:
        return R.layout.menugroup_card_7_no_image;
      case 11:
        return R.layout.menugroup_card_7;
      case 12:
        return R.layout.menugroup_card_7_only_image;
      case 13:
        return R.layout.menugroup_card_8_no_image;
      case 14:
        return R.layout.menugroup_card_8;
      case 15:
        return R.layout.menugroup_card_8_only_image;
      default:
        return R.layout.menugroup_card_4;
    }
  }

}
