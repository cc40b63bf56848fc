package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.APP;
import com.menulux.pos.R;
import config.AppConfig;
import fragments.NotificationDialog;
import model.Notification;
import model.OrderItem;
import model.OrderItemFeature;
import model.Session;
import testing.Host;
import utility.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Two guest calls posted on the cloud reach the server device by its periodic fetch; the
 * dashboard's notification badge opens the list with a row for each. An online order approved on
 * the cloud reaches its table by the same fetch.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class NotificationListTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** What the cloud's guest-call service posts when a guest at a table calls the waiter. */
    private static void postGuestCall(long tableId) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.cloud.getPort() + "/api/NotificationAPI/PostNotification").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"CustomerID\":1001,\"Type\":81,\"TableID\":" + tableId + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** What the cloud's services post on it (an online order, a notification), as JSON. */
    private static void postOnCloud(String apiAndCommand, String json) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.cloud.getPort() + "/api/" + apiAndCommand).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** The checks the server device has synced to the cloud. */
    private static Session[] cloudSessions() throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.cloud.getPort() + "/api/SessionAPI/GetSessions?CustomerID=1001").openConnection();
        try (InputStream in = get.getInputStream()) {
            Session[] sessions = AppUtils.fromJsonArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), Session.class);
            return sessions == null ? new Session[0] : sessions;
        }
    }

    @Test
    public void badgeOpensTheListOfFetchedNotifications() throws Exception {
        ActivityController<SplashActivity> splash = Host.serverDevice();
        APP.Config.setShowNotifications(true);
        postGuestCall(901);
        postGuestCall(902);
        Host.until("the two notifications fetched", () -> AppConfig.Notifications.getNotificationCount() == 2, 30000);

        Activity dashboard = Host.staffSignIn(splash, "1111");
        Host.press(dashboard.findViewById(R.id.notification_container));

        ListView list = DashboardTest.shown(dashboard, NotificationDialog.class).getDialog().findViewById(R.id.notification_list);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.notification_title);
            assertEquals(dashboard.getString(R.string.waiter_capitalize), title.getText().toString());
            assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
        }

        // An online order for T1 (a burger with cheese and bacon of the Extras group 602, no
        // delivery type) that the cloud's user approves is fetched and put on its table.
        postOnCloud("OnlineOrderAPI/Post", "{\"OrderID\":5001,\"OnlineOrderID\":5001,\"CustomerID\":1001,\"TableID\":901,\"OrderType\":0,"
                + "\"OrderItems\":[{\"ProductID\":403,\"Name\":\"Burger\",\"Quantity\":1,\"Price\":9.5,\"OrderItemFeatures\":["
                + "{\"ProductFeatureID\":703,\"ProductID\":403,\"Name\":\"Cheese\",\"Price\":1.0,\"Quantity\":1},"
                + "{\"ProductFeatureID\":704,\"ProductID\":403,\"Name\":\"Bacon\",\"Price\":1.5,\"Quantity\":1}]}]}");
        postOnCloud("NotificationAPI/PostNotification", "{\"CustomerID\":1001,\"Type\":50,\"Category\":10,\"OrderID\":5001}");
        // Posted with its payment, the order's check closes at once and is synced to the cloud
        Host.until("the approved online order's check on the cloud", () -> cloudSessions().length > 0, 40000);
        OrderItem burger = cloudSessions()[0].getOrders().get(0).getOrderItem().get(0);
        assertEquals(Long.valueOf(403), burger.getProductID());
        for (OrderItemFeature feature : burger.getOrderItemFeatures()) {
            assertEquals(Long.valueOf(602), feature.getProductFeatureGroupID());
        }
        assertEquals("Cheese, Bacon", burger.getFeatureName());

        // A new online order for T2 that the cloud no longer holds: rejected in the dialog, the
        // cloud refuses the decision's PUT and the dialog turns to its fail screen.
        postOnCloud("NotificationAPI/PostNotification", "{\"CustomerID\":1001,\"Type\":50,\"OrderID\":5002,\"AccountID\":1,"
                + "\"OnlineOrder\":{\"OrderID\":5002,\"TableID\":902,\"OrderType\":0,\"Status\":0,\"OrderItems\":[]}}");
        Host.until("the online order's notification fetched", () -> AppConfig.Notifications.getNotificationCount() == 3, 30000);
        Host.press(list.getRootView().findViewById(R.id.notification_list_cancel));
        Host.press(dashboard.findViewById(R.id.notification_container));
        NotificationDialog dialog = DashboardTest.shown(dashboard, NotificationDialog.class);
        list = dialog.getDialog().findViewById(R.id.notification_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((Notification) list.getItemAtPosition(i)).getOnlineOrder() != null) Host.press(list.getChildAt(i));
        }
        Host.press(dialog.getDialog().findViewById(R.id.order_notification_detail_reject));
        Host.press(dialog.getDialog().findViewById(R.id.notification_reasons_1));
        Host.until("the order's fail screen", () -> dialog.getDialog().findViewById(R.id.order_notification_fail_ok).isShown(), 20000);
        // Its cancel, with the notification already gone, leaves the two guest calls listed.
        Host.press(dialog.getDialog().findViewById(R.id.order_notification_fail_cancel));
        assertTrue(list.isShown());
        assertEquals(2, list.getCount());
    }
}
