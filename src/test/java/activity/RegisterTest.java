/*
 * Drives the sales screen's transactions tab through a full expense entry, then reads the register
 * report's labels and the cash detail list. Host.start and Host.signIn come first so the screen
 * opens for a signed-in user, and each asynchronous result is awaited with Host.until before its
 * label is checked.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.menulux.pos.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testing.Host;

/**
 * The register page: an expense recorded through its transaction dialog shows in the register
 * report and in the list of the register's cash transactions.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class RegisterTest {

    /**
     * Runs after every test, so the next one begins with Host stopped.
     */
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void recordingAnExpenseChangesTheRegisterReport() throws Exception {
        Host.start();
        Host.signIn();
        SalesActivity sales = Host.visible(SalesActivity.class, new Intent(RuntimeEnvironment.getApplication(), SalesActivity.class));
        Host.press(sales.findViewById(R.id.sales_dashboard_transactions_tab));
        TextView expense = sales.findViewById(R.id.register_expense_value);
        // Waits until the label reads as a number (an optional minus, then digits, dots or
        // commas), so the check below sees the report's value rather than whatever the label
        // showed before the report arrived.
        Host.until("the cloud's register report", () -> expense.getText().toString().matches("-?[\\d.,]+"), 20000);
        // Nothing has been recorded yet, so the expense starts at 0.00.
        assertEquals("0.00", expense.getText().toString());

        Host.press(sales.findViewById(R.id.transaction_create));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The outcome choice marks the transaction as money going out, which is what makes it an
        // expense.
        Host.press(dialog.findViewById(R.id.transaction_outcome));
        ListView categories = dialog.findViewById(R.id.transaction_category_list_view);
        // Picks the second row (index 1); getChildAt counts only laid-out rows, so that row must
        // be on screen.
        Host.press(categories.getChildAt(1));
        Host.press(dialog.findViewById(R.id.transaction_payment_type_cash));
        // Keypad 2 then 5 enters 25, which the OK button confirms as the amount.
        Host.press(dialog.findViewById(R.id.calculator_number_2));
        Host.press(dialog.findViewById(R.id.calculator_number_5));
        Host.press(dialog.findViewById(R.id.calculator_ok_button));
        ((TextView) dialog.findViewById(R.id.transaction_description_edit_text)).setText("Rent");
        Host.press(dialog.findViewById(R.id.transaction_description_ok_button));
        // Waits for any change from 0.00; the exact values are asserted once it has come.
        Host.until("the expense in the register report", () -> !"0.00".equals(expense.getText().toString()), 20000);

        assertEquals("25.00", expense.getText().toString());
        // With nothing else in the register, the 25.00 expense alone makes the total -25.00.
        assertEquals("-25.00", ((TextView) sales.findViewById(R.id.register_total_value)).getText().toString());

        Host.press(sales.findViewById(R.id.payment_cash_detail));
        // The cash detail opens as a dialog, so its list is taken from the latest dialog.
        ListView expenses = ShadowDialog.getLatestDialog().findViewById(R.id.register_detail_view_listview);
        // One row, for the one expense recorded above.
        Host.until("the expense's row", () -> expenses.getChildCount() == 1, 20000);
        assertEquals("25.00", ((TextView) expenses.getChildAt(0).findViewById(R.id.transaction_sum_1)).getText().toString());
    }
}
