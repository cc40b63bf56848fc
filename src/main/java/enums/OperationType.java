/*
 * Tags order, payment, print and replace operations with codes 0 to 3, readable through
 * getOperationType; no lookup from code to constant is defined.
 */
package enums;

public enum  OperationType {

    Order (0),
    Payment (1),
    Print (2),
    Replace (3)

    ;

    private int operationType;
    OperationType(int operationType)
    {
        this.setOperationType(operationType);
    }

    private void setOperationType(int operationType)
    {
        this.operationType = operationType;
    }

    public int getOperationType()
    {
        return this.operationType;
    }
}
