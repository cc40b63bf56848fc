package model;

/**
 * A request to the cash register (ECR) for a report or maintenance function; Type is the
 * FunctionFlag code (X report, Z report, reset PLU/departments, restart).
 */
public class CashRegisterZReport {

    private int Type;

    public CashRegisterZReport(int type) {
        this.Type = type;
    }

    public int getType() {
        return Type;
    }
}
