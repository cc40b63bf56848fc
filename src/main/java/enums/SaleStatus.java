/*
 * Tracks the stages of a sale as codes 1 to 17, from suspended through payment, document creation,
 * signing and cancellation. getSaleStatus turns a stored code back into a constant, and hasError
 * groups certain stages as error states.
 */
package enums;

public enum SaleStatus {
  Suspended(1),
  PaymentWaiting(2),
  InPayment(3),
  DocumentCreating(4),
  DocumentCreated(5),
  Completed(6),
  Abandoned(7),
  DocumentFailed(8),
  Signing(9),
  SigningFailed(10),
  Cancelled(11),
  PaymentCancelling(12),
  PaymentCancelled(13),
  PaymentCancelFailed(14),
  DocumentCancelling(15),
  DocumentCancelFailed(16),
  DocumentCancelPending(17);

  /**
   * Stored boxed but always set from an int, so getType never returns null.
   */
  private final Integer type;

  SaleStatus(int type) {
    this.type = type;
  }

  /**
   * Unknown codes, such as 0 or 18, map to Completed rather than null.
   */
  public static SaleStatus getSaleStatus(int type) {
    switch (type) {
      case 1:
        return Suspended;
      case 2:
        return PaymentWaiting;
      case 3:
        return InPayment;
      case 4:
        return DocumentCreating;
      case 5:
        return DocumentCreated;
      case 6:
        return Completed;
      case 7:
        return Abandoned;
      case 8:
        return DocumentFailed;
      case 9:
        return Signing;
      case 10:
        return SigningFailed;
      case 11:
        return Cancelled;
      case 12:
        return PaymentCancelling;
      case 13:
        return PaymentCancelled;
      case 14:
        return PaymentCancelFailed;
      case 15:
        return DocumentCancelling;
      case 16:
        return DocumentCancelFailed;
      case 17:
        return DocumentCancelPending;
      default:
        return Completed;
    }
  }

  public Integer getType() {
    return this.type;
  }

  /**
   * Suspended, Abandoned, Cancelled, PaymentCancelling, PaymentCancelled and DocumentFailed count
   * as errors, and every other stage gives false. The status must not be null, because switching
   * on a null enum throws NullPointerException.
   */
  public static boolean hasError(SaleStatus status) {
    switch (status) {
      case Suspended:
      case Abandoned:
      case Cancelled:
      case PaymentCancelling:
      case PaymentCancelled:
      case DocumentFailed:
        return true;
    }
    return false;
  }
}
