package print;

import static org.junit.Assert.assertTrue;

import app.message.ComponentId;
import client.ClientApi;
import model.DaySummary;
import testing.Host;
import utility.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The day report a signed-in staff prints from the sales screen's day summary reaches the
 * payment printer with the day's totals.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class DayReportTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void dayReportPrintsItsTotals() throws Exception {
        // reports print at this device's payment point; Alice signs in with her passcode
        Host.staffSignIn(Host.serverDeviceAt(1201), "1111");
        try (LoopbackPrinter printer = new LoopbackPrinter()) {
            DaySummary summary = AppUtils.fromJson("{\"SessionCount\":3,\"GuestCount\":5,\"TotalPrice\":123.45,\"CashPrice\":100.0,\"CreditPrice\":23.45}", DaySummary.class);
            ClientApi.GetInstance().sendPrintDayReportMessage(summary, ComponentId.SalesActivity);
            Host.until("the report's cut", () -> printer.text().endsWith("\u001DV1"), 20000);

            String text = printer.text();
            assertTrue(text, text.matches("(?s).*\n +CASH +100[.,]00\n.*"));
            assertTrue(text, text.matches("(?s).*\n +CARD +23[.,]45\n.*"));
            assertTrue(text, text.matches("(?s).*\n +TOTAL +123[.,]45\n.*"));

            // a register with no transactions record still prints the day's totals
            summary = AppUtils.fromJson("{\"TotalPrice\":50.0,\"CashPrice\":50.0,\"Register\":{}}", DaySummary.class);
            ClientApi.GetInstance().sendPrintDayReportMessage(summary, ComponentId.SalesActivity);
            Host.until("the second report's cut", () -> printer.text().split("\u001DV1", -1).length > 2, 20000);

            text = printer.text().substring(text.length());
            assertTrue(text, text.matches("(?s).*\n +TOTAL +50[.,]00\n.*"));
        }
    }
}
