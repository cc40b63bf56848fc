/*
 * Exposes a Long ID, a String title and an int type from any implementer.
 */
package listeners;

public interface Groupable {
    Long getGroupableID();

    String getGroupableTitle();

    int getGroupableType();
}
