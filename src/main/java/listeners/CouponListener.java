package listeners;

/**
 * Receives the coupon number entered in the coupon dialog.
 */
public interface CouponListener {
    void onCouponEntered(String couponNo);
}
