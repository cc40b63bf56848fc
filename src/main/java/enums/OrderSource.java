/*
 * Identifies where an order came from by an integer code: table orders at 0, RegisterOrder at 20,
 * ReturnOrder at 21, Message at 99, and the package sources at 10 to 16, 18 and 19. Static helpers
 * take the raw code, often a nullable Integer, and either map it to a constant with GetOrderType
 * or answer directly with a label string, drawable id or yes/no test. Null and unknown codes
 * mostly fall back to table-order behaviour, while the per-source Is tests return false for them.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum OrderSource
{
    TableOrder(0),
    PackageOrder(10),
    YemekSepeti(11),
    Getiryemek(12),
    UberEats(13),
    Deliveroo(14),
    Trendyol(15),
    GetirCarsi(16),
    WebStore(18),
    MobileApp(19),
    RegisterOrder(20),
    ReturnOrder(21),
    Message(99);

    /**
     * Boxed code shared by GetType, which returns it as is, and getType, which unboxes it to an
     * int.
     */
    private final Integer type;

    OrderSource(int type)
    {
        this.type = type;
    }

    public Integer GetType()
    {
        return type;
    }

    public int getType()
    {
        return type;
    }

    public boolean isMessage()
    {
        return type == 99;
    }

    public boolean isPackage()
    {
        // GetOrderType maps each constant's own code back to that constant, so this answers for
        // the constant itself: true for codes 10 to 16, 18 and 19, false for 0, 20, 21 and 99.
        // Keep its case list in step with the static isPackage(OrderSource).
        switch (GetOrderType(type))
        {
            case PackageOrder:
            case YemekSepeti:
            case Getiryemek:
            case GetirCarsi:
            case UberEats:
            case Deliveroo:
            case Trendyol:
            case MobileApp:
            case WebStore:
                return true;

            default:
                return false;
        }
    }

    public boolean isRegisterOrder()
    {
        return type == 20;
    }

    public boolean isReturnOrder()
    {
        return type == 21;
    }

    public boolean isTableOrder()
    {
        return type == 0;
    }

    public static boolean isPackage(Integer type)
    {
        // Unknown codes such as 17 map to TableOrder in GetOrderType and so also return false
        // here.
        if (type == null) return false;

        return isPackage(GetOrderType(type));
    }

    public static boolean isPackage(OrderSource orderType)
    {
        if (orderType == null) return false;

        switch (orderType)
        {
            case PackageOrder:
            case YemekSepeti:
            case Getiryemek:
            case GetirCarsi:
            case UberEats:
            case Deliveroo:
            case Trendyol:
            case MobileApp:
            case WebStore:
                return true;

            default:
                return false;
        }
    }


    /**
     * Identifies the type of order according to OrderSource
     *
     * @param orderType OrderType.
     * @return OrderType
     */

    public static OrderSource GetOrderType(Integer orderType)
    {
        // Null and any code with no constant, for example 17, become TableOrder, so a caller
        // cannot tell an unknown code from a real table order.
        if (orderType == null) return TableOrder;

        switch (orderType)
        {
            case 20:
                return RegisterOrder;

            case 21:
                return ReturnOrder;

            case 0:
                return TableOrder;

            case 10:
                return PackageOrder;

            case 11:
                return YemekSepeti;

            case 12:
                return Getiryemek;

            case 18:
                return WebStore;

            case 19:
                return MobileApp;

            case 13:
                return UberEats;

            case 14:
                return Deliveroo;

            case 15:
                return Trendyol;

            case 16:
                return GetirCarsi;

            case 99:
                return Message;

            default:
                return TableOrder;
        }
    }

    public static String GetOrderTypeString(Integer orderType)
    {
        // Null and unmatched codes share the table-order text, the same fallback GetOrderType
        // uses; code 20 gets the hot-sales text rather than one named after RegisterOrder.
        if (orderType == null) return APP.Resource.getString(R.string.table_order_capitalize);

        switch (orderType)
        {
            case 20:
                return APP.Resource.getString(R.string.hot_sales_capitalize);
            case 21:
                return APP.Resource.getString(R.string.return_capitalize);
            case 0:
                return APP.Resource.getString(R.string.table_order_capitalize);

            case 10:
                return APP.Resource.getString(R.string.package_order_capitalize);

            case 11:
                return APP.Resource.getString(R.string.yemeksepeti_capitalize);

            case 12:
                return APP.Resource.getString(R.string.getiryemek_capitalize);

            case 13:
                return APP.Resource.getString(R.string.ubereats_capitalize);

            case 14:
                return APP.Resource.getString(R.string.deliveroo_capitalize);

            case 15:
                return APP.Resource.getString(R.string.trendyol_capitalize);

            case 16:
                return APP.Resource.getString(R.string.getir_carsi_text);

            case 18:
                return APP.Resource.getString(R.string.web_store_capitalize);

            case 19:
                return APP.Resource.getString(R.string.mobile_order_capitalize);

            case 99:
                return APP.Resource.getString(R.string.information_message_capitalize);
        }

        return APP.Resource.getString(R.string.table_order_capitalize);
    }


    public static Integer GetPackageIcon(Integer orderType)
    {
        // Only a null code yields null; every other code without its own case, including 0, 10, 20
        // and 21, gets the generic package drawable. Codes 12 and 16 share one drawable.
        if (orderType == null) return null;

        switch (orderType)
        {
            case 11:
                return R.drawable.yemeksepeti;

            case 12:
                return R.drawable.getir;

            case 13:
                return R.drawable.ubereats;

            case 14:
                return R.drawable.deliveroo;

            case 15:
                return R.drawable.trendyol;

            case 18:
                return R.drawable.webpackage;

            case 19:
                return R.drawable.apppackage;

            case 16:
                return R.drawable.getir;

            default:
                return R.drawable.paketservis;
        }
    }

    public static Integer GetTakeawayLogo(Integer orderType)
    {
        // Unlike GetPackageIcon, null here returns the default logo. Codes 13 and 14 have no case
        // and fall to that default, and codes 12 and 16 share one logo.
        if (orderType == null) return R.drawable.packages_package_icon;

        switch (orderType)
        {
            case 11:
                return R.drawable.package_yemeksepeti_icon;

            case 12:
                return R.drawable.package_getir_icon;

                case 16:
                    return R.drawable.package_getir_icon;
            case 15:
                return R.drawable.trendyol_icon;

            case 18:
                return R.drawable.package_web_icon;

            case 19:
                return R.drawable.package_app_icon;

            default:
                return R.drawable.packages_package_icon;
        }
    }
    public static boolean IsPackageOrder(int type)
    {
        // True only for code 10, not for the other package sources; isPackage covers the whole
        // group.
        return type== PackageOrder.getType();
    }
    public static boolean IsTableOrder(OrderSource type)
    {
        // Null counts as a table order, matching the null fallback in GetOrderType.
        if (type == null) return true;

        return type.isTableOrder();
    }

    public static boolean IsReturnOrder(OrderSource type)
    {
        if (type == null) return false;

        return type.isReturnOrder();
    }

    public static boolean IsYemeksepeti(Integer type)
    {
        if (type == null) return false;
        // getType returns an int, so the Integer is unboxed and compared by value; the same holds
        // for each Is helper below.
        return type==OrderSource.YemekSepeti.getType();
    }

    public static boolean IsMobileApp(Integer type)
    {
        if (type == null) return false;
        return type==OrderSource.MobileApp.getType();
    }

    public static boolean IsPackageApp(Integer type)
    {
        if (type == null) return false;
        // The exclusive bounds accept 11 to 19, which includes 17, a code with no constant, and
        // leave out plain package orders at 10.
        return (type > 10 && type < 20);
    }

    public static boolean IsGetiryemek(Integer type)
    {
        if (type == null) return false;
        return type==OrderSource.Getiryemek.getType();
    }

    public static boolean IsGetirCarsi(Integer type)
    {
        if (type == null) return false;
        return type==OrderSource.GetirCarsi.getType();
    }

    public static boolean IsDeliveroo(Integer type)
    {
        if (type == null) return false;
        return type==OrderSource.Deliveroo.getType();
    }

    public static boolean IsUbereats(Integer type)
    {
        if (type == null) return false;
        return type==OrderSource.UberEats.getType();
    }

    public static boolean IsTrendyol(Integer type)
    {
        if (type == null) return false;
        return type==OrderSource.Trendyol.getType();
    }


    public static boolean IsWebStore(Integer type)
    {
        if (type == null) return false;

        return type==OrderSource.WebStore.getType();
    }


    public static boolean IsRegisterOrder(Integer type)
    {
        if (type == null) return false;

        return type==OrderSource.RegisterOrder.getType();
    }
}
