package listeners;

public interface TableCallback {
}
