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

/** The register page: an expense recorded through its transaction dialog shows in the register report. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class RegisterTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void recordingAnExpenseChangesTheRegisterReport() throws Exception {
        Host.start();
        Host.signIn();
        SalesActivity sales = Host.visible(SalesActivity.class, new Intent(RuntimeEnvironment.getApplication(), SalesActivity.class));
        sales.findViewById(R.id.sales_dashboard_transactions_tab).performClick();
        TextView expense = sales.findViewById(R.id.register_expense_value);
        Host.until("the cloud's register report", () -> expense.getText().toString().matches("-?[\\d.,]+"), 20000);
        assertEquals("0.00", expense.getText().toString());

        sales.findViewById(R.id.transaction_create).performClick();
        Host.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.transaction_outcome).performClick();
        ListView categories = dialog.findViewById(R.id.transaction_category_list_view);
        categories.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.transaction_payment_type_cash).performClick();
        dialog.findViewById(R.id.calculator_number_2).performClick();
        dialog.findViewById(R.id.calculator_number_5).performClick();
        dialog.findViewById(R.id.calculator_ok_button).performClick();
        ((TextView) dialog.findViewById(R.id.transaction_description_edit_text)).setText("Rent");
        dialog.findViewById(R.id.transaction_description_ok_button).performClick();
        Host.until("the expense in the register report", () -> !"0.00".equals(expense.getText().toString()), 20000);

        assertEquals("25.00", expense.getText().toString());
        assertEquals("-25.00", ((TextView) sales.findViewById(R.id.register_total_value)).getText().toString());
    }
}
