/*
 * Maps nullable integer delivery codes to delivery methods and to display labels, reading
 * localized strings through the application context. Static helpers answer yes/no questions about
 * a raw code without building a constant. Null input gives null from the lookups and false from
 * the tests.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum DeliveryMethod {
  Delivery(0),
  GetirKurye(1),
  Restaurant(2),
  YsVale(3),
  TrendyolGo(4),
  Collection(10);

  private final Integer type;

  DeliveryMethod(int type) {
    this.type = type;
  }

  /**
   * Codes 1, 3, 4 and 10 map to their own constants; 0 and any unlisted code fall back to
   * Delivery.
   */
  public static DeliveryMethod GetDeliveryType(Integer type) {
    if (type == null)
      return null;

    switch (type) {
      case 1:
        return GetirKurye;
      case 3:
        return YsVale;
      case 4:
        return TrendyolGo;
      case 10:
        return Collection;
      case 0:
      default:
        return Delivery;
    }
  }

  public static String GetDeliveryTypeString(Integer type) {
    if (type == null)
      return null;
    DeliveryMethod deliveryMethod = GetDeliveryType(type);
    // Needs the application context. The localized default label is loaded first and kept for
    // Delivery. Partner methods show their constant name (code 4 gives TrendyolGo), and Collection
    // swaps in its own localized label.
    String str = APP.getContext().getString(R.string.delivery_default_capitalize);
    switch (deliveryMethod) {
      case GetirKurye:
      case YsVale:
      case TrendyolGo:
        str = deliveryMethod.name();
        break;
      case Delivery:
        break;
      case Collection:
        str = APP.getContext().getString(R.string.delivery_collection_capitalize);
        break;
    }

    return str;
  }

  public static boolean IsCollection(Integer deliveryType) {
    if (deliveryType == null)
      return false;
    return (deliveryType == 10);
  }


  public static boolean IsNotDefault(Integer deliveryType) {
    if (deliveryType == null)
      return false;
    boolean result = false;
    // Cases 1, 10, 3 and 4 fall through to the shared true branch; 0 and anything else give false.
    switch (deliveryType) {
      case 1:

      case 10:


      case 3:


      case 4:
        result = true;
        break;
      case 0:
      default:
        result = false;
        break;
    }

    return result;
  }

  /**
   * The boxed and primitive getters return the same code, and getType unboxes the stored Integer.
   */
  public Integer GetType() {
    return this.type;
  }

  public int getType() {
    return this.type;
  }
}
