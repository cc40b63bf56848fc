/*
 * Sends a PrintRequest to a server device through WebApi and records the reply as OK, or as the
 * failure reason and message joined by a space. It expects a ClientError whose message is
 * UNSUPPORTED API CALL.
 */
package server;

import static org.junit.Assert.assertEquals;

import config.DeviceConfig;
import enums.ErrorReason;
import java.util.concurrent.atomic.AtomicReference;
import model.ResponseObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import testing.Host;
import utility.WebApi;

/**
 * A command that its API's handler has no case for (PrintAPI/PrintRequest) is answered 404 by the
 * server device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class UnknownCommandTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void commandWithoutHandlerAnswersNotFound() throws Exception {
        Host.serverDevice();

        AtomicReference<String> reply = new AtomicReference<>();
        new WebApi<>(ResponseObject.class).postPrintRequest(1L, 11L, DeviceConfig.GetDeviceID(), "{}", new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject object, Object timestamp) {
                reply.set("OK");
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                reply.set(reason + " " + message);
            }
        });
        // The reply is set on a callback, so the test polls up to 20 s for it before comparing.
        Host.until("the server's answer", () -> reply.get() != null, 20000);

        // The expected string is built the same way the callback builds it: the reason, a space,
        // then the message.
        assertEquals(ErrorReason.ClientError + " UNSUPPORTED API CALL", reply.get());
    }
}
