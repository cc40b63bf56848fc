/*
 * Maps integer stock type codes to constants and to localized sentence strings read through
 * APP.Resource. The two GetText overloads give the same string for the same type: one takes the
 * constant and the other takes the raw code.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum StockType {

    PRODUCT(0),
    SEMIPRODUCT(1),
    SUPPLY(2),
    UNDEFINED(-1);

    private int type;

    StockType(int type) {
        this.type = type;
    }

    /**
     * Null becomes PRODUCT, but an unknown code becomes UNDEFINED, so the two fallbacks differ.
     */
    public static StockType GetStockType(Integer type)
    {
        if (type == null)
            return PRODUCT;

        switch (type)
        {
            case 0: return PRODUCT;
            case 1: return SEMIPRODUCT;
            case 2: return SUPPLY;
            default: return UNDEFINED;
        }
    }

    public static String GetText(StockType stockType)
    {
        if (stockType == null)
            return APP.Resource.getString(R.string.stock_type_product_sentense);

        switch (stockType)
        {
            case PRODUCT: return APP.Resource.getString(R.string.stock_type_product_sentense);
            case SEMIPRODUCT: return APP.Resource.getString(R.string.stock_type_semiproduct_sentense);
            case SUPPLY: return APP.Resource.getString(R.string.stock_type_supply_sentense);

            // UNDEFINED lands here and gets the product sentence, matching how the Integer
            // overload treats unknown codes.
            default: return APP.Resource.getString(R.string.stock_type_product_sentense);
        }
    }

    public Integer getType() {
        return type;
    }

    /**
     * Works on raw codes without calling GetStockType, so -1 and other unknown codes get the
     * product sentence directly.
     */
    public static String GetText(Integer type)
    {
        if (type == null)
            return APP.Resource.getString(R.string.stock_type_product_sentense);

        switch (type)
        {
            case 0: return APP.Resource.getString(R.string.stock_type_product_sentense);
            case 1: return APP.Resource.getString(R.string.stock_type_semiproduct_sentense);
            case 2: return APP.Resource.getString(R.string.stock_type_supply_sentense);

            default: return APP.Resource.getString(R.string.stock_type_product_sentense);
        }
    }
}
