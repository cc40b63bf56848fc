/*
 * Converts payment kinds to and from the codes 1 to 3, starting from either a stored code or a
 * PaymentType constant. Both converters return Cash for null or unmatched input.
 */
package enums;

public enum PaymentMediator {
    Cash(1), CreditCard(2), Ticket(3);

    private int type;

    PaymentMediator(int type) {
        setType(type);
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * For example, null, 0 and 4 all yield Cash, so a missing code cannot be told apart from an
     * explicit Cash code of 1.
     */
    public static PaymentMediator GetPaymentType(Integer operationType) {
        if (operationType == null) {
            return PaymentMediator.Cash;
        }
        switch (operationType) {
            case 1:
                return Cash;
            case 2:
                return CreditCard;
            case 3:
                return Ticket;
            default:
                return PaymentMediator.Cash;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Matches the PaymentType constants Cash, CreditCard and Ticket; null and any PaymentType
     * constant without a case here become Cash.
     */
    public static PaymentMediator GetPaymentType(PaymentType type) {
        if (type == null) {
            return Cash;
        }
        switch (type) {
            case Cash:
                return PaymentMediator.Cash;

            case CreditCard:
                return CreditCard;

            case Ticket:
                return PaymentMediator.Ticket;

            default:
                return Cash;
        }
    }
}
