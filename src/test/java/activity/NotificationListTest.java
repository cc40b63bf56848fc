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
import testing.Host;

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
 * dashboard's notification badge opens the list with a row for each.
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
    }
}
