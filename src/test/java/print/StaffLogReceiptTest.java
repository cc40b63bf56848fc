/*
 * Builds a clock-out record for staff 11 on this device and sends it as JSON through WebApi's
 * postPrintStaffLog. It then waits up to 20 s for a LoopbackPrinter to receive a receipt
 * containing CLOCKED OUT in any case. The callback overrides nothing, so only the printed text
 * decides the test.
 */
package print;

import config.DeviceConfig;
import config.TimeConfig;
import enums.DateFormatPattern;
import enums.StaffLogType;
import model.ResponseObject;
import model.StaffLog;
import testing.Host;
import utility.AppUtils;
import utility.WebApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A staff clock-out sent to the server device (PrintAPI/PrintStaffLog, as a terminal does) prints
 * its receipt on the payment point's network printer with the record's own status.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StaffLogReceiptTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aClockOutSentByATerminalPrintsAsClockedOut() throws Exception {
        Host.serverDeviceAt(1201);
        try (LoopbackPrinter printer = new LoopbackPrinter()) {
            StaffLog log = new StaffLog();
            log.setStaffID(11L);
            log.setDeviceID(DeviceConfig.GetDeviceID());
            log.setLogTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
            // CheckOut is the type the receipt's CLOCKED OUT text is matched against below.
            log.setLogin(StaffLogType.CheckOut.getType());

            new WebApi<>(ResponseObject.class).postPrintStaffLog(AppUtils.toJson(log), new WebApi.ObjectCallback<ResponseObject>() {
            });

            Host.until("the clock-out receipt on the printer", () -> printer.text().toUpperCase().contains("CLOCKED OUT"), 20000);
        }
    }
}
