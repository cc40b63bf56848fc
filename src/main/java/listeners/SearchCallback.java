package listeners;

public interface SearchCallback<T> {
}
