/*
 * Reports a selection of a T by item and position, item alone, or position alone.
 */
package listeners;

public interface ItemSelectionListener<T> {

    void onItemSelected(T item, int position);

    void onItemSelected(T item);

    void onItemSelected(int position);
}
