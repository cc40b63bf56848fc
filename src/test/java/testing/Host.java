package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.APP;
import app.message.MessageCommand;
import client.ClientApi;
import cloud.CloudServer;
import com.menulux.pos.R;
import config.AppConfig;
import config.ServerConfig;
import enums.ReadinessState;
import service.ManagerService;
import utility.WebApi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What Android and the user give the app in the tests: the cloud stand-in on a free loopback port
 * (the app's CLOUD_URL points at it), a network, the manifest's permissions, this device's server
 * address on another free loopback port, and the host of ManagerService (the app binds it and
 * starts it; Robolectric only records that, so run() hands those on). signIn() then goes through
 * the launcher's own sign-in and configuration download with the seed's user.
 */
public final class Host {

    public static final String USER = "owner@bistro.test";
    public static final String PASSWORD = "cloud1234";

    public static CloudServer cloud;
    public static int serverPort;
    private static ServiceController<ManagerService> service;

    private Host() {
    }

    public static void start() throws Exception {
        cloud = CloudServer.start(0, "stubs/cloud/seed.json");
        Application app = RuntimeEnvironment.getApplication();
        APP.Preferences.edit().putString("CLOUD_URL", "http://127.0.0.1:" + cloud.getPort()).commit();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        try (ServerSocket socket = new ServerSocket(0)) {
            serverPort = socket.getLocalPort();
        }
        service = Robolectric.buildService(ManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerService.class), service.get().onBind(new Intent()));
    }

    /** Runs the main looper for about millis, handing started services to ManagerService. */
    public static void run(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 50) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(started).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper (as run() does) until the condition holds, for at most boundMillis of
     * real time; past the bound the test fails, naming what it waited for.
     */
    public static void until(String what, java.util.concurrent.Callable<Boolean> condition, long boundMillis) throws Exception {
        long end = System.currentTimeMillis() + boundMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited " + boundMillis + " ms for " + what);
            run(50);
        }
    }

    /** Launches the launcher activity and signs in with the seed's user; returns the activity once the staff list shows. */
    public static ActivityController<activity.SplashActivity> signIn() throws Exception {
        ActivityController<activity.SplashActivity> splash = Robolectric.buildActivity(activity.SplashActivity.class).setup();
        until("the login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_login_username2) != null, 20000);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_login_username2)).setText(USER);
        ((EditText) login.findViewById(R.id.et_login_password2)).setText(PASSWORD);
        press(login.findViewById(R.id.btn_login_loginwithinput2));
        until("the staff list after the configuration download", () -> staffListShown(splash.get()), 20000);
        return splash;
    }

    /**
     * A server device as its user sets one up: signs in, then makes this device the server on a
     * loopback port (the settings' ServerConfig) and restarts the app, which downloads the
     * configuration again for the stored user and starts the service with its HTTP server.
     * Returns the launcher activity showing the staff list.
     */
    public static ActivityController<activity.SplashActivity> serverDevice() throws Exception {
        start();
        signIn().pause().stop().destroy();
        AppConfig.Config.setServerConfig(new ServerConfig("127.0.0.1", serverPort));
        ClientApi.SendCommand(MessageCommand.StopService);
        run(500);
        ActivityController<activity.SplashActivity> splash = Robolectric.buildActivity(activity.SplashActivity.class).setup();
        until("the staff list and the service's HTTP server", () -> staffListShown(splash.get()) && answering(serverPort), 20000);
        return splash;
    }

    /**
     * serverDevice() whose device the cloud's user has put at a payment point (sales, market and
     * takeaway need one); the app restarts (a new process: not ready) and downloads the new
     * configuration. Returns the launcher showing the staff list.
     */
    public static ActivityController<activity.SplashActivity> serverDeviceAt(long paymentPointId) throws Exception {
        serverDevice().pause().stop().destroy();
        cloud.addPaymentPointDevice(paymentPointId, AppConfig.Devices.getDeviceID());
        return restart();
    }

    /**
     * The app restarted after the cloud's user changed its configuration (a new process: not
     * ready): it downloads the configuration again. Returns the launcher once the staff list shows
     * and the service's HTTP server answers.
     */
    public static ActivityController<activity.SplashActivity> restart() throws Exception {
        ClientApi.SendCommand(MessageCommand.StopService);
        run(500);
        APP.appState = ReadinessState.NOT_READY;
        ActivityController<activity.SplashActivity> splash = Robolectric.buildActivity(activity.SplashActivity.class).setup();
        until("the staff list and the service's HTTP server", () -> staffListShown(splash.get()) && answering(serverPort), 20000);
        return splash;
    }

    private static boolean staffListShown(activity.SplashActivity splash) {
        ListView staffs = splash.findViewById(R.id.lv_staffs);
        return staffs.isShown() && staffs.getChildCount() > 0;
    }

    private static boolean answering(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException refused) {
            return false;
        }
    }

    /** The dashboard's intent for a register screen (hot sale, market): the device's payment point table. */
    public static Intent registerIntent(Class<? extends Activity> screen) {
        model.Table table = AppConfig.PayPoints.getPaymentPoint().getTable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("ORDER_TYPE", enums.OrderSource.RegisterOrder.getType());
        intent.putExtra("TABLE_ID", table.getTableID());
        intent.putExtra("TABLE_NO", table.getNumber());
        intent.putExtra("TABLE_NOTATION", table.getNotation());
        intent.putExtra("TABLE_NAME", table.getName());
        return intent;
    }

    /** Taps the shown view with this text (or its nearest clickable parent) in the activity's window. */
    public static void tap(Activity activity, String text) throws Exception {
        View view = shown(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        press(view);
    }

    /**
     * Taps a view as a user can: it must be shown on the screen with a size (a list's or grid's row
     * without its own click listener is clicked as its list's item); then runs the looper a little.
     */
    public static void press(View view) throws Exception {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not on screen for a tap: " + view);
        }
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        run(300);
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The server device's answer to GET SessionAPI/GetTableSessionString for a table, as a terminal asks it. */
    public static String tableSessions(long tableId) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new WebApi<>(model.TableSession.class).getTableSessions(tableId, new WebApi.StringCallback() {
            @Override
            public void onString(String result, Object timestamp) {
                answer.set(result);
            }

            @Override
            public void onFail(enums.ErrorReason reason, String message) {
                answer.set("FAIL " + reason + " " + message);
            }
        });
        until("the server's table sessions of table " + tableId, () -> answer.get() != null, 20000);
        return answer.get();
    }

    public static void stop() {
        if (service != null) service.destroy();
        if (cloud != null) cloud.stop();
        service = null;
        cloud = null;
    }

    /** Presses the keys labelled by digits on a shown passcode pad (PasscodeView, PasscodeViewRed). */
    public static void keys(ViewGroup pad, String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView label = pad.getChildAt(i).findViewById(R.id.number);
                if (label != null && label.getText().toString().equals(String.valueOf(digit))) press(pad.getChildAt(i));
            }
        }
        run(200);
    }

    /**
     * Signs a staff in on the launcher's staff list by their passcode (the passcode pad the
     * launcher shows) and opens the screen the launcher starts for them (the dashboard).
     */
    public static Activity staffSignIn(ActivityController<activity.SplashActivity> splash, String passcode) throws Exception {
        until("the launcher's passcode pad", () -> splash.get().findViewById(R.id.pv_passcode).isShown(), 20000);
        keys(splash.get().findViewById(R.id.pv_passcode), passcode);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        run(500);
        return screen;
    }

    public static <T extends Activity> T visible(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
