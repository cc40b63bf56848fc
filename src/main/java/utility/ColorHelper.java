package utility;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a stable colour for a key (e.g. a staff member's initials) from a fixed palette, so the
 * same key always gets the same avatar colour.
 */
public class ColorHelper {

    public static final ColorHelper DEFAULT = new ColorHelper(Arrays.asList(
            0xfff16364, 0xfff58559, 0xfff9a43e, 0xffe4c62e, 0xff67bf74,
            0xff59a2be, 0xff2093cd, 0xffad62a7, 0xff805781));

    private final List<Integer> colors;

    private ColorHelper(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return colors.get(Math.abs(hash % colors.size()));
    }
}
