/*
 * Numbers each screen, service and fragment that exchanges messages, and turns those numbers into
 * broadcast action strings and back again. MessageFactory places the ids in a message's arg
 * fields, and fromId recovers the constant from an id. createIntentFilter subscribes a component
 * both to its own action and to the shared Broadcast action.
 */
package app.message;

import android.content.IntentFilter;

public enum ComponentId {
    SplashActivity(101),
    DashboardActivity(102),
    TableActivity(103),
    OrderActivity(104),
    PaymentActivity(105),
    HelpActivity(106),
    SettingsActivity(107),
    PackageActivity(108),
    HotSaleActivity(109),
    RequestActivity(110),
    SalesActivity(111),
    AccountActivity(112),
    TakeawayActivity(113),
    KitchenDisplayActivity(114),
    MarketActivity(115),
    StockActivity(116),
    ContentActivity(117),
    ManagerService(201),
    ManagerServer(202),
    ManagerHttpServer(203),
    ManagerSyncer(204),
    /**
     * Equals 255. Every filter built by createIntentFilter also matches this id's action.
     */
    Broadcast(0xFF),
    OrderFragment(300),
    SalesFragment(301),
    Undefined(-1);

    private int id;

    ComponentId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public static String actionFor(ComponentId componentId) {
        // Appends the decimal id to a fixed prefix. For example, OrderActivity gives a string
        // ending in .104, and Undefined gives one ending in .-1.
        return "MenuluxBroadcast."+componentId.getId();
    }

    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ComponentId.actionFor(this));
        // Adding the Broadcast action lets each component receive messages sent to all components
        // as well as those sent to it alone.
        filter.addAction(actionFor(Broadcast));
        return filter;
    }

    public String toString() {
        // Returns the constant's name, such as OrderActivity, not its numeric id.
        String result = name();
        return result;
    }

    public static ComponentId fromId(int id) {
        // Any id without a case, including -1, falls through to Undefined, so callers never get
        // null.
        switch (id) {
            case 101:   return ComponentId.SplashActivity;
            case 102:   return ComponentId.DashboardActivity;
            case 103:   return ComponentId.TableActivity;
            case 104:   return ComponentId.OrderActivity;
            case 105:   return ComponentId.PaymentActivity;
            case 106:   return ComponentId.HelpActivity;
            case 107:   return ComponentId.SettingsActivity;
            case 108:   return ComponentId.PackageActivity;
            case 109:   return ComponentId.HotSaleActivity;
            case 110:   return ComponentId.RequestActivity;
            case 111:   return ComponentId.SalesActivity;
            case 112:   return ComponentId.AccountActivity;
            case 113:   return ComponentId.TakeawayActivity;
            case 114:   return ComponentId.KitchenDisplayActivity;
            case 115:   return ComponentId.MarketActivity;
            case 116:   return ComponentId.StockActivity;
            case 117:   return ComponentId.ContentActivity;
            case 201:   return ComponentId.ManagerService;
            case 202:   return ComponentId.ManagerServer;
            case 203:   return ComponentId.ManagerHttpServer;
            case 204:   return ComponentId.ManagerSyncer;
            case 0xFF:  return ComponentId.Broadcast;
            case 300:   return ComponentId.OrderFragment;
            case 301:   return ComponentId.SalesFragment;
            default:    break;
        }
        return ComponentId.Undefined;
    }
}
