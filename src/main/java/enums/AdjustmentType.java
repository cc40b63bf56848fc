/*
 * Gives Discount and Increment the fixed integer codes 2 and 3, readable through getType.
 */
package enums;

public enum AdjustmentType {
    Discount(2), Increment(3);

    private int type;

    AdjustmentType(int type) {
        setType(type);
    }

    private void setType(int status) {
        this.type = status;
    }

    public int getType() {
        return type;
    }
}
