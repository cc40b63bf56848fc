/*
 * Drives the accounts screen end to end under Robolectric with a paused looper, so every step
 * advances time through Host.run, Host.until or Host.press. An account is made through the create
 * form, a 30.00 sale naming it is posted straight to the cloud, and the credits page is refreshed
 * to show it. A collection of 12 is then entered on the calculator and paid in cash. The test
 * expects the row to drop to 18.00 and the statement to list the 12.00 collection.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import adapter.PagerAdapter;

import com.menulux.pos.R;

import config.AppConfig;

import model.Account;
import model.ResponseObject;
import model.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testing.Host;
import utility.AppUtils;
import utility.WebApi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The accounts screen: an account created through its form, charged by a sale on account (a
 * closed session synced to the cloud), shows on the credits page, and collecting part of the debt
 * there lowers the balance shown and puts the collection on the account's statement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class AccountTest {

    @After
    public void tearDown() {
        // Shuts the host down after each test, so the next test starts again from Host.start.
        Host.stop();
    }

    /**
     * Reads the balance text of the first visible row. The assertion also fails the test unless
     * the adapter holds exactly one account, because with more rows the first child could belong
     * to another account.
     */
    private static String creditsRowBalance(View page) {
        ListView list = page.findViewById(R.id.lv_accounts);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        return ((TextView) row.findViewById(R.id.account_transaction_money)).getText().toString();
    }

    /** Whether the list shows a row with this account name within the screen. */
    private static boolean onScreen(ListView list, String name) {
        // Walks only the row views the list has laid out, so an account scrolled out of the
        // laid-out range counts as not on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For the first row whose name matches, the result is whether any part of that row
            // lies inside the window's visible area.
            if (name.contentEquals(((TextView) row.findViewById(R.id.account_name_field)).getText())) return row.getGlobalVisibleRect(new Rect());
        }
        // No laid-out row carries the name, which includes the case of an empty list.
        return false;
    }

    @Test
    public void creatingAnAccountAndCollectingOnItChangesItsBalance() throws Exception {
        Host.start();
        Host.signIn();
        AccountActivity accounts = Host.visible(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        // Runs the paused looper for a second so the activity can build its pager before its pages
        // are read.
        Host.run(1000);
        PagerAdapter pages = (PagerAdapter) ((ViewPager) accounts.findViewById(R.id.accounts_dashboard_pager)).getAdapter();

        // Page 0 holds the customer list and the create button that opens the account form.
        Host.press(pages.getPages()[0].getView().findViewById(R.id.create));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.account_form_account_name)).setText("Zed Diner");
        ((EditText) form.findViewById(R.id.account_form_phone)).setText("5551234567");
        // Pressing OK submits the form; the new row and the stored account appear asynchronously,
        // so both are waited on below.
        Host.press(form.findViewById(R.id.account_form_ok_button));
        ListView customers = pages.getPages()[0].getView().findViewById(R.id.lv_accounts);
        // Each wait polls for up to 20 seconds and fails with the quoted description if the
        // condition never holds.
        Host.until("the new account's row on the screen", () -> onScreen(customers, "Zed Diner"), 20000);
        Host.until("the new account in the device's accounts", () -> AppConfig.Accounts.getAccountsAll().stream().anyMatch(a -> "Zed Diner".equals(a.getName())), 20000);
        // The wait above guarantees at least one match, so created is set here; if the name
        // appears twice, the last match wins.
        Account created = null;
        for (Account a : AppConfig.Accounts.getAccountsAll()) if ("Zed Diner".equals(a.getName())) created = a;

        // A sale of 30.00 on the account, as the server device syncs the closed session
        Session sale = AppUtils.fromJson("{\"LocalID\":7,\"Code\":\"S7\",\"TableID\":901,\"Type\":0,\"Closed\":true,\"Status\":2,\"TotalPrice\":30,"
                + "\"AccountID\":" + created.getAccountID() + ",\"Receipts\":[{\"Payments\":[{\"Type\":21,\"Price\":30,\"AccountID\":" + created.getAccountID() + "}]}]}", Session.class);
        // Set by the callback and polled by Host.until, so the test only moves on after the cloud
        // has answered.
        AtomicBoolean synced = new AtomicBoolean();
        new WebApi<>(Session.class).postSession(sale, new WebApi.ResultCallback<Session>() {
            @Override
            public void onResponse(ResponseObject response) {
                synced.set(true);
            }
        });
        Host.until("the cloud to take the sale", synced::get, 20000);

        // Switches the pager to the credits page, which is page index 2 below.
        Host.press(accounts.findViewById(R.id.credits_button));
        View credits = pages.getPages()[2].getView();
        // Refreshing makes the page fetch the balance again, so the 30.00 sale posted above is
        // included.
        Host.press(credits.findViewById(R.id.refresh_button));
        ListView list = credits.findViewById(R.id.lv_accounts);
        Host.until("the credits page's row", () -> list.getChildCount() > 0, 20000);
        assertEquals("30.00", creditsRowBalance(credits));

        Host.press(list.getChildAt(0));
        Dialog collect = ShadowDialog.getLatestDialog();
        Host.press(collect.findViewById(R.id.account_transaction_payment));
        ((TextView) collect.findViewById(R.id.calculator_price_text)).setText("");
        Host.press(collect.findViewById(R.id.calculator_number_1));
        Host.press(collect.findViewById(R.id.calculator_number_2));
        Host.press(collect.findViewById(R.id.calculator_ok_button));
        Host.press(collect.findViewById(R.id.transaction_payment_type_cash));
        // Waits for any change from 30.00 rather than for 18.00, so a wrong balance fails at the
        // assertion with its actual value instead of timing out.
        Host.until("the collection to change the credits page", () -> list.getChildCount() > 0 && !"30.00".equals(creditsRowBalance(credits)), 20000);

        // 30.00 owed minus the 12 collected is 18.00.
        assertEquals("18.00", creditsRowBalance(credits));

        // Closes the success dialog so that tapping the row again opens a fresh dialog for the
        // statement.
        Host.press(collect.findViewById(R.id.account_transaction_success_ok));
        Host.press(list.getChildAt(0));
        Dialog statement = ShadowDialog.getLatestDialog();
        Host.press(statement.findViewById(R.id.account_transaction_details));
        ListView rows = statement.findViewById(R.id.account_transaction_detail_list);
        // Only the collection has been recorded against the account here, so the statement is
        // expected to hold one row, for 12.00.
        Host.until("the statement's row", () -> rows.getChildCount() == 1, 20000);
        assertEquals("12.00", ((TextView) rows.getChildAt(0).findViewById(R.id.transaction_sum_1)).getText().toString());
    }
}
