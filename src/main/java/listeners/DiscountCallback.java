package listeners;

public interface DiscountCallback {
}
