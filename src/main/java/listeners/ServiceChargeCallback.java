package listeners;

public interface ServiceChargeCallback {
}
