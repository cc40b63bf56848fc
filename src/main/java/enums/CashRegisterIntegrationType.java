/*
 * Maps integer codes to cash register integration modes, and each constant keeps its code for
 * getType. getConnectionMode turns a stored code back into a constant, so it reverses getType for
 * 0, 1 and 2.
 */
package enums;

public enum CashRegisterIntegrationType {

    Closed(0),
    Ingenico(1),
    Pavo(2);

    private int type;

    CashRegisterIntegrationType(int type) {
        setType(type);
    }

    /**
     * Any code other than 1 or 2, negatives included, falls back to Closed.
     */
    public static CashRegisterIntegrationType getConnectionMode(int type)
    {
        switch (type)
        {
            case 1: return Ingenico;
            case 2: return Pavo;

            default: return Closed;
        }
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
