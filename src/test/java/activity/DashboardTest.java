package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.menulux.pos.R;

import config.AppConfig;
import fragments.ApplicationsScreenFragment;
import fragments.ResellerInfoFragment;
import fragments.ServerInfoFragment;
import fragments.WarningPasswordFragment;
import testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The dashboard as the staff sign-in opens it on the server device: its settings button opens the
 * settings for staff with SEE_SETTINGS, asks for a supervisor's passcode from staff without it and
 * then opens them. Its dialogs: the reseller's, with no reseller, closes with OK; the applications
 * screen lists the apps that view images; the connection tests still running when the screen is
 * rebuilt (a rotation) finish without touching the detached dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class DashboardTest {

    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() throws Exception {
        splash = Host.serverDevice();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    static <T extends Fragment> T shown(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void settingsOpenForPermittedStaffAndAfterSupervisorPasscode() throws Exception {
        Activity dashboard = Host.staffSignIn(splash, "1111");
        assertTrue(dashboard instanceof DashboardActivity);
        ((ViewPager) dashboard.findViewById(R.id.custom_viewpager)).setCurrentItem(1, false);
        Host.press(dashboard.findViewById(R.id.dashboard_setting_button));
        Host.run(200);
        assertEquals(SettingActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        splash.pause().stop().restart().start().resume();
        dashboard = Host.staffSignIn(splash, "2222");
        ((ViewPager) dashboard.findViewById(R.id.custom_viewpager)).setCurrentItem(1, false);
        Host.press(dashboard.findViewById(R.id.dashboard_setting_button));
        Host.run(200);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        WarningPasswordFragment refusal = shown(dashboard, WarningPasswordFragment.class);
        assertNotNull(refusal);

        Host.press(refusal.getDialog().findViewById(R.id.administrator_ok));
        Host.keys(refusal.getDialog().findViewById(R.id.pv_passcode), "3333");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        Host.press(refusal.getDialog().findViewById(R.id.administrator_ok));
        Host.keys(refusal.getDialog().findViewById(R.id.pv_passcode), "1111");
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        // A customer that no reseller serves (the cloud's configuration leaves it out).
        Field reseller = model.Customer.class.getDeclaredField("Reseller");
        reseller.setAccessible(true);
        reseller.set(AppConfig.Customers.getCustomer(), null);
        Host.press(dashboard.findViewById(R.id.customerServiceIcon));
        Host.press(shown(dashboard, ResellerInfoFragment.class).getDialog().findViewById(R.id.warning_ok_button_1));
        assertNull(shown(dashboard, ResellerInfoFragment.class));

        // An app that views images over http and a browser: the applications screen, as the
        // dashboard's secret-key button shows it, lists the first only.
        ShadowPackageManager apps = shadowOf(dashboard.getPackageManager());
        ComponentName viewer = new ComponentName("test.viewer", "test.viewer.Show");
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addDataScheme("http");
        images.addDataType("image/*");
        apps.addActivityIfNotPresent(viewer);
        apps.addIntentFilterForActivity(viewer, images);
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browse");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addDataScheme("http");
        apps.addActivityIfNotPresent(browser);
        apps.addIntentFilterForActivity(browser, pages);
        new ApplicationsScreenFragment().show(((FragmentActivity) dashboard).getSupportFragmentManager());
        Activity home = dashboard;
        Host.until("the applications screen", () -> shown(home, ApplicationsScreenFragment.class) != null, 20000);
        ListView listed = shown(dashboard, ApplicationsScreenFragment.class).getDialog().findViewById(R.id.time_dialog_list);
        assertEquals(1, listed.getAdapter().getCount());
        assertEquals("test.viewer", ((TextView) listed.getAdapter().getView(0, null, listed).findViewById(R.id.time_list_item_unit_name)).getText().toString());
        Host.press(shown(dashboard, ApplicationsScreenFragment.class).getDialog().findViewById(R.id.btn_cancel_password));

        Host.press(dashboard.findViewById(R.id.dash_connection_container));
        ServerInfoFragment connection = shown(dashboard, ServerInfoFragment.class);
        // The rotation comes as Test is tapped, so it runs before the tests' results arrive.
        dashboard.recreate();
        connection.getDialog().findViewById(R.id.test_button).performClick();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Host.until("the connection tests", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 120000);
        // Their results, posted to the main thread as each task ended, are delivered now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
