/*
 * Describes stock movement events grouped by code range: entries are 0 to 3, outputs 10 to 14 and
 * losses 20 to 22. GetStockEventTypeText turns a stored code into a localized label. It first
 * resolves the constant through the private GetStockEventType, then reads the string resource
 * through APP.Resource. GetText is not tied to event codes: it maps 0 to 2 to the stock type
 * sentence strings, mirroring StockType.GetText(Integer).
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum StockEventType {
    DirectEntry(0), // DESC: Dogrudan Giris
    InvoiceEntry(1), // DESC: Fatura Giris
    ProductionEntry(2), // DESC: Uretim Giris
    DifferenceEntry(3), // DESC: Fark Giris

    DirectOutput(10), // DESC: Dogrudan Cikis
    InvoiceOutput(11), // DESC: Fatura Cikis
    SessionOutput(12),
    ProductionOutput(13), // DESC: Uretim Cikis
    DifferenceOutput(14), // DESC: Fark Cikis

    GeneralLoss(20),
    CountryLoss(21),
    ProductionLoss(22),

    UNDEFINED(-1);

    private int type;

    private StockEventType(int type)
    {
        this.type = type;
    }

    /**
     * This lookup is private, so callers go through GetStockEventTypeText. Unknown codes give
     * UNDEFINED, and only null gives null.
     */
    private static StockEventType GetStockEventType(Integer type)
    {
        if (type == null)
            return null;

        switch (type)
        {
            case 0: return DirectEntry;
            case 1: return InvoiceEntry;
            case 2: return ProductionEntry;
            case 3: return DifferenceEntry;

            case 10: return DirectOutput;
            case 11: return InvoiceOutput;
            case 12: return SessionOutput;
            case 13: return ProductionOutput;
            case 14: return DifferenceOutput;

            case 20: return GeneralLoss;
            case 21: return CountryLoss;
            case 22: return ProductionLoss;

            default: return UNDEFINED;
        }
    }

    /**
     * The null check below matters. Without it, the switch would run on the null that
     * GetStockEventType returns, and switching on a null enum throws NullPointerException.
     */
    public static String GetStockEventTypeText(Integer type)
    {
        if (type == null)
            return null;

        StockEventType stockEventType = GetStockEventType(type);

        switch (stockEventType)
        {
            case DirectEntry:
                return APP.Resource.getString(R.string.direct_entry_capitalize);
            case InvoiceEntry:
                return APP.Resource.getString(R.string.invoice_entry_capitalize);
            case ProductionEntry:
                return APP.Resource.getString(R.string.production_entry_capitalize);
            case DifferenceEntry:
                return APP.Resource.getString(R.string.difference_entry_capitalize);

            case DirectOutput:
                return APP.Resource.getString(R.string.direct_output_capitalize);
            case InvoiceOutput:
                return APP.Resource.getString(R.string.invoice_output_capitalize);
            case SessionOutput:
                return APP.Resource.getString(R.string.session_output_capitalize);
            case ProductionOutput:
                return APP.Resource.getString(R.string.production_output_capitalize);
            case DifferenceOutput:
                return APP.Resource.getString(R.string.difference_output_capitalize);

            case GeneralLoss:
                return APP.Resource.getString(R.string.general_loss_capitalize);
            case CountryLoss:
                return APP.Resource.getString(R.string.country_loss_capitalize);
            case ProductionLoss:
                return APP.Resource.getString(R.string.production_loss_capitalize);

            // Reached for UNDEFINED, so any code outside the listed ranges, such as 5 or -1,
            // yields null rather than a label.
            default: return null;
        }
    }

    /**
     * Null, and any code other than 1 or 2, gives the product sentence. For example, 2 gives the
     * supply sentence and 7 gives the product sentence.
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

    /**
     * Auto-boxes the int code into an Integer.
     */
    public Integer getType() { return type; }
}
