package activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.menulux.pos.R;
import enums.ActivityType;
import enums.FloorType;
import enums.OrderSource;
import model.Session;
import model.TableSession;
import testing.Host;
import utility.AppUtils;
import utility.WebApi;

import java.util.concurrent.atomic.AtomicReference;

/** The table and order screens as the tests drive them: a server device, a signed-in admin, the table screen as the dashboard starts it. */
final class OrderScreens {

    private OrderScreens() {
    }

    /** The table screen as the dashboard's table button starts it, on a server device with Alice (admin) signed in. */
    static TableActivity tableScreen() throws Exception {
        android.app.Activity dashboard = Host.staffSignIn(Host.serverDevice(), "1111");
        Intent intent = new Intent(dashboard, TableActivity.class);
        intent.putExtra("FLOOR_TYPE", FloorType.TABLE.getType());
        intent.putExtra("ORDER_TYPE", OrderSource.TableOrder.getType());
        intent.putExtra("ACTIVITY_TYPE", ActivityType.TABLE_ACTIVITY.getCode());
        TableActivity tables = Host.visible(TableActivity.class, intent);
        Host.run(1000);
        return tables;
    }

    /** Taps a table on the table screen and shows the order screen it starts. */
    static OrderActivity openTable(TableActivity tables, String table) throws Exception {
        tap(tables.getWindow().getDecorView(), table);
        Host.run(500);
        OrderActivity order = Host.visible(OrderActivity.class, shadowOf(tables).getNextStartedActivity());
        Host.run(1000);
        return order;
    }

    /** Opens T1 and sends a Salad and a Coffee with oat milk. */
    static OrderActivity sendSaladAndCoffee(TableActivity tables) throws Exception {
        OrderActivity order = openTable(tables, "T1");
        tap(order.getWindow().getDecorView(), "Salad");
        Host.run(300);
        tap(order.getWindow().getDecorView(), "Coffee");
        Host.run(500);
        View features = dialog(order, "PageableFeatureFragment");
        View oatMilk = (View) find(features, "Oat milk").getParent();
        Host.press(oatMilk);
        Host.press(features.findViewById(R.id.feature_group_next_button));
        Host.run(300);
        Host.press(order.findViewById(R.id.new_order_send_button));
        Host.until("the sent order on the server and as the order screen's check", () -> tableSessions(901).length > 0
                && order.findViewById(R.id.merged_order_cancel_order_button) != null
                && find(order.findViewById(R.id.order_dashboard_receipt_list), "Salad") != null, 20000);
        return order;
    }

    /** The sessions the server device holds for a table, asked through WebApi as a terminal asks (none when it answers no list). */
    static Session[] tableSessions(long tableId) throws Exception {
        AtomicReference<String> json = new AtomicReference<>();
        new WebApi<>(TableSession.class).getTableSessions(tableId, new WebApi.StringCallback() {
            @Override
            public void onString(String result, Object timestamp) {
                json.set(result);
            }

            @Override
            public void onError(enums.ErrorReason reason, String message) {
                json.set("[]");
            }
        });
        Host.until("the server's table sessions of table " + tableId, () -> json.get() != null, 20000);
        Session[] sessions = AppUtils.fromJsonArray(json.get(), Session.class);
        return sessions == null ? new Session[0] : sessions;
    }

    static View dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Clicks the clickable row or card that shows the text. */
    static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        Host.press(view);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
