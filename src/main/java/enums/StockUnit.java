/*
 * Maps integer unit codes to stock units, falling back to Piece for unknown codes, and gives a
 * short display text for each unit.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum StockUnit {

    Piece(0),
    GR(10),
    KG(11),
    CC(20),
    LT(21);

    private int unit;

    private StockUnit(int unit) { this.unit = unit; }

    public static StockUnit GetStockUnit(int unit)
    {
        switch (unit)
        {
            case 0: return Piece;
            case 10: return GR;
            case 11: return KG;
            case 20: return CC;
            case 21: return LT;

            default: return Piece;
        }
    }

    public static String GetText(StockUnit unit)
    {
        // Only Piece uses a localized string; other units show their constant name, so KG shows
        // "KG". A null unit throws NullPointerException at this switch.
        switch (unit)
        {
            case Piece: return APP.Resource.getString(R.string.stock_unit_piece_short);

            default: return unit.name();
        }
    }

    public Integer getUnit() { return unit; }
}
