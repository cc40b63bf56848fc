/*
 * Names the dashboard buttons and ties each to an integer button type. getDashboardButton turns a
 * stored or passed code back into a constant, and getButtonType reads the code out again.
 */
package enums;

public enum DashboardButton {
  TIME_BUTTON(0),
  DATE_BUTTON(1),
  WEATHER_BUTTON(2),
  SALES_BUTTON(3),
  RETURN_BUTTON(4),
  ORDERS_BUTTON(5),
  HOT_SALES_BUTTON(6),
  PACKAGES_BUTTON(7),
  STOCKS_BUTTON(8),
  ACCOUNTS_BUTTON(9),
  SETTING_BUTTON(10),
  CLOSE_BUTTON(11),
  MENU_BUTTON(12),
  NOTIFICATIONS_BUTTON(13),
  CONTENT_BUTTON(14),
  KITCHEN_BUTTON(15),
  UNDEFINED(-1);


  private int buttonType;

  DashboardButton(int buttonType) {
    this.buttonType = buttonType;
  }


  /**
   * Reverses the constructor codes for 0 through 15. Any other input, for example 16 or -5, gives
   * UNDEFINED (which itself carries -1) rather than null, so the result never needs a null check.
   */
  public static DashboardButton getDashboardButton(int buttonType) {
    switch (buttonType) {
      case 0:
        return TIME_BUTTON;
      case 1:
        return DATE_BUTTON;
      case 2:
        return WEATHER_BUTTON;
      case 3:
        return SALES_BUTTON;
      case 4:
        return RETURN_BUTTON;
      case 5:
        return ORDERS_BUTTON;
      case 6:
        return HOT_SALES_BUTTON;
      case 7:
        return PACKAGES_BUTTON;
      case 8:
        return STOCKS_BUTTON;
      case 9:
        return ACCOUNTS_BUTTON;
      case 10:
        return SETTING_BUTTON;
      case 11:
        return CLOSE_BUTTON;
      case 12:
        return MENU_BUTTON;
      case 13:
        return NOTIFICATIONS_BUTTON;
      case 14:
        return CONTENT_BUTTON;
      case 15:
        return KITCHEN_BUTTON;
      default:
        return UNDEFINED;
    }
  }

  public int getButtonType() {
    return buttonType;
  }
}
