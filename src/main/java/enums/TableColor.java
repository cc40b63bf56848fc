/*
 * Table colors, each with a code 0 to 4 and a drawable selector resource, plus a mapping from a
 * table's SessionState to the color that shows it. The constructor stores the code through
 * setColor, which also derives the resource, so the two fields stay in step.
 */
package enums;

import com.menulux.pos.R;

public enum TableColor {
    Green(0),
    Blue(1),
    Red(2),
    Purple(3),
    Orange(4),
    Undefined(-1);

    private int color;
    private int resource;

    /**
     * Codes outside 0 to 4 give Undefined.
     */
    public static TableColor getTableColor(final int color) {
        switch (color) {
            case 0:
                return Green;
            case 1:
                return Blue;
            case 2:
                return Red;
            case 3:
                return Purple;
            case 4:
                return Orange;
        }
        return Undefined;
    }

    private void setColor(final int color) {
        this.color = color;
        this.setResource(color);
    }

    /**
     * Undefined's code -1 hits the default branch and leaves resource 0, which is not a drawable
     * id.
     */
    private void setResource(int color) {
        int resource = 0;
        switch (color) {
            case 4:
                resource = R.drawable.orange_selector;
                break;
            case 3:
                resource = R.drawable.purple_selector;
                break;
            case 2:
                resource = R.drawable.bordo_button_selector;
                break;
            case 1:
                resource = R.drawable.gblue_selector;
                break;
            case 0:
                resource = R.drawable.green_button_selector;
                break;
            default:
                break;
        }
        this.resource = resource;
    }

    public int getColor() {
        return this.color;
    }

    public int getResource() {
        return this.resource;
    }

    TableColor(final int color) {
        this.setColor(color);
    }

    /**
     * ACTIVE shows Red, PRINTED Blue, REPLACED Purple and CLOSED Green; null and any other state
     * also give Green.
     */
    public static TableColor getTableColor(final SessionState status) {
        if (status == null)
            return TableColor.Green;
        switch (status) {
            case ACTIVE:
                return TableColor.Red;
            case CLOSED:
                return TableColor.Green;
            case PRINTED:
                return TableColor.Blue;
            case REPLACED:
                return TableColor.Purple;
        }
        return TableColor.Green;
    }
}
