/*
 * Print template choice; fromValue maps 1 to Template2 and every other value, 0 included, to
 * Template1.
 */
package app.print.setting;

public enum TemplateType {
    Template1(0),//default
    Template2(1);

    TemplateType(int code) {

    }

    public static TemplateType fromValue(int value) {

        switch (value) {

            case 1:
                return Template2;

            default:
                return Template1;
        }
    }
}
