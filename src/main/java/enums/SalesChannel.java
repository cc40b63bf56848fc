/*
 * Numbers each channel an order can come through, and getType returns the stored integer code.
 */
package enums;

public enum SalesChannel
{
    /**
     * The codes run without gaps from 0 to 24 and are fixed by the constructor arguments; this
     * enum has no lookup from a code back to a constant.
     */
    Pos(0),
    TabletMenu(1),
    Client(2),
    Pocket(3),
    Integrator(4),
    Watch(5),
    Website(6),
    Signage(7),
    Boss(8),
    Portal(9),
    Api(10),
    Display(11),
    CMS(12),
    Stock(13),
    Invoice(14),
    TSM(15),
    Print(16),
    Ordering(17),
    Payment(18),
    MobileApp(19),

    Yemeksepeti(20),
    Getiryemek(21),
    UberEats(22),
    Deliveroo(23),
    Trendyol(24);

    private final int type;

    SalesChannel(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
