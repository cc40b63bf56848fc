/*
 * Maps a position index from 0 to 2 to a stock category and returns Undefined for any other index.
 * getStock gives back the index.
 */
package enums;

public enum StockCategory {

    StockCards(0),
    Supplies(1),
    Movements(2),
    Undefined(-1);

    private int stock;

    StockCategory(int stock) {
        this.stock = stock;
    }

    public static StockCategory GetStockEnumType(int pos)
    {
        switch (pos)
        {
            case 0: return StockCards;
            case 1: return Supplies;
            case 2: return Movements;

            default: return Undefined;
        }
    }

    public int getStock() {
        return stock;
    }
}
