/*
 * Converts stored integer product type codes to ProductType constants and offers predicates on a
 * constant's code. GetGibCode separately maps a code to a three-letter unit string.
 */
package enums;

public enum ProductType {

    Piece(0),
    Hourly(1),
    Daily(2),
    ForOnce(3),
    Grammage(4),
    Special(8),
    Message(9),
    Undefined(-1),
    Previous(-2);

    private Integer type;

    ProductType(int type)
    {
        this.type = type;
    }

    /**
     * Null and 0 give "C62", and 4 gives "GRM". Every other code, including the hourly and daily
     * types, gives "NIU".
     */
    public static String GetGibCode(Integer productType)
    {
        if (productType == null)
            return "C62";

        switch (productType)
        {
            case 0: return "C62";
            case 4: return "GRM";

            default: return "NIU";
        }
    }

    /**
     * Null, -1 and any unknown code all become Piece, so Undefined is never returned.
     */
    public static ProductType GetProductType(Integer productType)
    {
        if (productType == null)
            return Piece;

        switch (productType)
        {
            case 0: return Piece;
            case 1: return Hourly;
            case 2: return Daily;
            case 3: return ForOnce;
            case 4: return Grammage;
            case 8: return Special;
            case 9: return Message;
            case -2: return Previous;

            default: return Piece;
        }
    }

    /**
     * GetType returns the boxed Integer, while getType auto-unboxes the same value to an int.
     */
    public Integer GetType()
    { return  type; }

    public int getType()
    { return  type; }

    /**
     * These checks compare the boxed field against int literals, which unboxes it, so values are
     * compared rather than references.
     */
    public boolean isDailyProduct()
    { return  type == 2; }

    public boolean isForOnceProduct()
    { return  type == 3; }

    public boolean isGramProduct()
    { return  type == 4; }

    public boolean isHourlyProduct()
    { return  type == 1; }

    public boolean isMessageProduct()
    { return  type == 9; }

    public boolean isPieceProduct()
    { return  type == 0; }

    public boolean isPrevious()
    { return  type == -2; }

    public boolean isSpecial()
    { return  type == 8; }

    public static boolean IsMessage(int type)
    { return  type == 9; }

    public static boolean IsPrevious(int type)
    { return  type == -2; }
}
