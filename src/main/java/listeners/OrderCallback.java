package listeners;

public interface OrderCallback {
}
