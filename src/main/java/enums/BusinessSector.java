/*
 * Maps business sectors to codes spaced by hundreds and resolves any code in a sector's range back
 * to that sector.
 */
package enums;

public enum BusinessSector {

    Restaurant (100),
    FastFood (110),
    Retail (200),
    Clothing (300),
    Electronics (400),
    Furniture (500),
    BookStore (600),
    BeautyShop (700),
    Accessories (800),
    Tourism (900)

    ;

    private int sector;

    BusinessSector(int sector)
    {
        this.sector = sector;
    }

    /**
     * Codes below 100 or from 1000 up fall through to Restaurant.
     */
    public static BusinessSector GetSector(int sector)
    {
        // The 110 to 119 check has to come before the 100 to 199 one, because that wider range
        // contains it; e.g. 115 gives FastFood, 150 gives Restaurant and 250 gives Retail.
        if (sector >= 110 && sector < 120)
            return FastFood;
        else if (sector >= 100 && sector < 200)
            return Restaurant;
        else if (sector >= 200 && sector < 300)
            return Retail;
        else if (sector >= 300 && sector < 400)
            return Clothing;
        else if (sector >= 400 && sector < 500)
            return Electronics;
        else if (sector >= 500 && sector < 600)
            return Furniture;
        else if (sector >= 600 && sector < 700)
            return BookStore;
        else if (sector >= 700 && sector < 800)
            return BeautyShop;
        else if (sector >= 800 && sector < 900)
            return Accessories;
        else if (sector >= 900 && sector < 1000)
            return Tourism;
        else
            return Restaurant;
    }

    public int getSector() {
        return this.sector;
    }
}
