/*
 * Posts closed sessions to the cloud through WebApi, then drives the sales screen's lifecycle step
 * by step so the day summary's reply can be checked both before and after the summary page exists.
 * postClosedSession builds each session from JSON and blocks until its post is answered. The test
 * asserts the totals, the cash and card split and the pie chart, then moves across the Sales,
 * Departments and Sessions tabs, and ends by recreating the activity with a detail dialog open.
 * chartValue and text read the chart's first entry and a row's label.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.menulux.pos.R;

import model.ResponseObject;
import model.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import testing.Host;
import utility.AppUtils;
import utility.WebApi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The sales screen's reports load from the cloud: closed sessions synced there (as ManagerSyncer
 * posts them) give the day summary's totals and chart, whether the summary comes before or after
 * its page is built, and the Sales and Departments tabs list what they sold. A session's detail
 * dialog closes when the screen is rebuilt, as on a rotation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SalesTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Builds a closed session on table 901 holding one Burger, whose order, payment and total
     * prices all equal price, paid by one payment of the given type; localId also makes its code,
     * so 2 gives "S2". The method returns only once onResponse has been called, so the cloud has
     * taken the session before the caller goes on.
     */
    private static void postClosedSession(long localId, int guests, double price, int paymentType) throws Exception {
        Session session = AppUtils.fromJson("{\"LocalID\":" + localId + ",\"Code\":\"S" + localId + "\",\"TableID\":901,\"Type\":0,\"Closed\":true,\"Status\":2,"
                + "\"Guests\":" + guests + ",\"TotalPrice\":" + price + ",\"OrderPrice\":" + price + ",\"PaymentPrice\":" + price + ","
                + "\"StartTime\":\"2024-05-01T12:00:00\",\"EndTime\":\"2024-05-01T13:00:00\","
                + "\"Orders\":[{\"StaffID\":11,\"orderItems\":[{\"ProductID\":403,\"Name\":\"Burger\",\"Quantity\":1,\"Price\":" + price + ",\"TotalPrice\":" + price + ",\"Tax\":10}]}],"
                + "\"Receipts\":[{\"Payments\":[{\"Type\":" + paymentType + ",\"Price\":" + price + ",\"Money\":" + price + "}]}]}", Session.class);
        // Set from the callback and read by the wait below.
        AtomicBoolean synced = new AtomicBoolean();
        new WebApi<>(Session.class).postSession(session, new WebApi.ResultCallback<Session>() {
            @Override
            public void onResponse(ResponseObject response) {
                synced.set(true);
            }
        });
        Host.until("the cloud to take session " + localId, synced::get, 20000);
    }

    @Test
    public void closedSessionsShowInTheDaySummaryAndOnTheSalesAndDepartmentsTabs() throws Exception {
        Host.start();
        Host.signIn();
        // First session: 2 guests, 12.00, paid with payment type 0.
        postClosedSession(1, 2, 12.0, 0);

        // onResume asks for the day summary; here its answer comes before the window lays out the pages.
        ActivityController<SalesActivity> controller = Robolectric.buildActivity(SalesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SalesActivity.class)).create().start().postCreate(null).resume();
        // The SalesPagerAdapter log line marks the summary reply as handled while the activity is
        // resumed but not yet visible.
        Host.until("the cloud's day summary before its page", () -> ShadowLog.getLogsForTag("SalesPagerAdapter").stream()
                .anyMatch(log -> log.msg.startsWith("updateDaySummaryReport finish")), 20000);
        // No page has been laid out yet, so the total label doesn't exist; the summary that came
        // first must still reach the page once it is built.
        assertEquals(null, controller.get().findViewById(R.id.top_sales_information_total_value));
        // visible() attaches the window, which lets the pager build its pages.
        SalesActivity sales = controller.visible().get();
        Host.until("the day summary's page", () -> sales.findViewById(R.id.top_sales_information_total_value) != null, 20000);
        TextView total = sales.findViewById(R.id.top_sales_information_total_value);
        // Only session 1 is synced so far, so the total is its 12.00.
        assertEquals("12.00", total.getText().toString());
        // One Burger sold so far gives a first chart entry of 1.
        assertEquals(1f, chartValue(sales), 0f);

        // The page is built now: the refreshed summary comes after it.
        postClosedSession(2, 3, 9.5, 10);
        // Climbs from the total label to the pager's child, so the refresh button found below is
        // the one on this page.
        View page = total;
        while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
        Host.press(page.findViewById(R.id.general_refresh_button));
        // After the refresh both sessions count: 12.00 + 9.50 = 21.50.
        Host.until("the refreshed day summary", () -> total.getText().toString().equals("21.50"), 20000);

        // Payment type 0 is counted as cash (12.00) and type 10 as card (9.50), as these asserts
        // require.
        assertEquals("12.00", ((TextView) sales.findViewById(R.id.top_sales_information_cash_value)).getText().toString());
        assertEquals("9.50", ((TextView) sales.findViewById(R.id.top_sales_information_card_value)).getText().toString());
        // Two sessions have been posted by now, and this label reads 2.
        assertEquals("2", ((TextView) sales.findViewById(R.id.top_sales_addition_value)).getText().toString());
        // Each session sold one Burger, so the first chart entry is now 2.
        assertEquals(2f, chartValue(sales), 0f);

        Host.press(sales.findViewById(R.id.sales_dashboard_sales_tab));
        GridView products = sales.findViewById(R.id.general_sales_gridview);
        // Both sessions sold the same product, so they make a single row: x2.00 for 21.50.
        Host.until("the Sales tab's row", () -> products.getChildCount() == 1, 20000);
        assertEquals("Burger", text(products.getChildAt(0), R.id.sales_product_name));
        assertEquals("x2.00", text(products.getChildAt(0), R.id.sales_product_quantity));
        assertEquals("21.50", text(products.getChildAt(0), R.id.sales_product_total_price));

        Host.press(sales.findViewById(R.id.sales_dashboard_departments_tab));
        GridView departments = sales.findViewById(R.id.department_sales_gridview);
        // The one product gives a single department row with the same quantity and total.
        Host.until("the Departments tab's row", () -> departments.getChildCount() == 1, 20000);
        assertEquals("x2.00", text(departments.getChildAt(0), R.id.sales_department_quantity));
        assertEquals("21.50", text(departments.getChildAt(0), R.id.sales_department_total_price));

        // A session's detail dialog closes when the screen is rebuilt, as on a rotation.
        Host.press(sales.findViewById(R.id.sales_dashboard_sessions_tab));
        GridView sessions = sales.findViewById(R.id.session_list_gridview2);
        Host.until("the Sessions tab's rows", () -> sessions.getChildCount() > 0, 20000);
        // Pressing the first session row opens its detail dialog.
        Host.press(sessions.getChildAt(0));
        Host.until("the session's detail dialog", () -> sales.getSupportFragmentManager().findFragmentByTag("SessionDetailFragment") != null, 20000);
        // recreate() swaps in a new activity, so the later checks read the one that get() returns
        // now.
        SalesActivity rotated = controller.recreate().get();
        // Waits until the rebuilt screen shows its pager and holds no detail fragment.
        Host.until("the rebuilt sales screen without the detail dialog", () -> rotated.findViewById(R.id.sales_dashboard_pager).isShown()
                && rotated.getSupportFragmentManager().findFragmentByTag("SessionDetailFragment") == null, 20000);
    }

    /** The first slice of the day summary's chart: the top item's quantity. */
    private static float chartValue(SalesActivity sales) {
        // get(0) below throws if the chart has no entry yet, so this is called only after the
        // summary has loaded.
        ChartData data = (ChartData) ((PieChart) sales.findViewById(R.id.top_sales_date_based_pie_chart)).getData();
        return data.getDataSet().getEntries().get(0).getValue();
    }

    /**
     * Reads the label with the given id inside a grid row as a string.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
