/*
 * Table shapes with codes 0 to 4; getTableForm maps a code back to its shape and turns any unknown
 * code, such as 5 or -1, into Square, so it never returns null.
 */
package enums;

public enum TableForm {
    Square(0),
    Rectangle(1),
    Circle(2),
    Htwice(3),
    Vtwice(4);

    private int form;

    TableForm(final int form) {
        this.form = form;
    }

    private int getForm(final TableForm tableForm) {
        return tableForm.form;
    }

    public static TableForm getTableForm(final int form) {
        switch (form) {
            case 0:
                return Square;
            case 1:
                return Rectangle;
            case 2:
                return Circle;
            case 3:
                return Htwice;
            case 4:
                return Vtwice;
            default:
                return TableForm.Square;
        }
    }

    private int getForm() {
        return this.form;
    }
}
