package service;

import static org.junit.Assert.assertEquals;

import app.APP;
import com.ftdi.j2xx.D2xxManager;
import testing.Host;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * With scales mode on, the service reads the CAS scale on its FT232R USB serial adapter; each line
 * it sends gives the weight the order screen's amount field takes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ScalesTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void scaleLineGivesTheWeight() throws Exception {
        APP.Config.saveScalesMode(1);
        Host.serverDevice();
        D2xxManager.addStandInDevice(5, "CAS0001", new ByteArrayInputStream("U  0.500kg\r\nS- 1.250kg\r\n".getBytes(StandardCharsets.US_ASCII)));

        // the scales timer looks for the device every 10 seconds; the last line is the negative weight
        Host.until("the scale's last line", () -> APP.Config.getLastReadScaleValue() < 0, 30000);

        assertEquals(-1.25, APP.Config.getLastReadScaleValue(), 0.0001);
    }
}
