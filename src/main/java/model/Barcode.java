package model;

/**
 * A scanned barcode. A custom (in-store, variable measure) barcode is an EAN-13 that starts with
 * 2: digits 3-7 hold the product's code and digits 8-12 its quantity in thousandths (grams for a
 * weighed product), e.g. 2012345012503 is code 12345 with quantity 1250.
 */
public class Barcode {

    private final String barcode;

    public Barcode(String barcode) {
        this.barcode = barcode == null ? null : barcode.trim();
    }

    public static boolean isValid(String barcode) {
        return barcode != null && barcode.trim().length() >= 7 && barcode.trim().matches("[0-9A-Za-z]+");
    }

    public static boolean isCustom(String barcode) {
        return barcode != null && barcode.trim().matches("2\\d{12}");
    }

    /** The product code of a custom barcode, without its leading zeros. */
    public static String getCustomCode(String barcode) {
        String code = barcode.trim().substring(2, 7).replaceFirst("^0*", "");
        return code.isEmpty() ? "0" : code;
    }

    public boolean isValid() {
        return isValid(barcode);
    }

    public boolean isCustom() {
        return isCustom(barcode);
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCustomCode() {
        return getCustomCode(barcode);
    }

    public double getCustomQuantity() {
        return Integer.parseInt(barcode.substring(7, 12));
    }

    @Override
    public String toString() {
        return barcode;
    }
}
