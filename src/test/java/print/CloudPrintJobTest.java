/*
 * Checks that cloud print jobs still reach the network printer after the app's service is stopped
 * and brought back up. The test switches on cloud printer selection, stops the service by command,
 * relaunches the splash activity and waits for ManagerServer to be ready. It then posts a new
 * print job to the cloud and waits up to 30 s for its page on a LoopbackPrinter.
 */
package print;

import app.APP;
import app.message.MessageCommand;
import client.ClientApi;
import config.CustomerConfig;
import enums.PrintJobStatus;
import model.PrintJob;
import service.ManagerServer;
import testing.Host;
import utility.WebApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The cloud print relay on a server device that prints cloud jobs: after the service has restarted,
 * a job another device leaves in the cloud for the seed's network printer (1101) is printed there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CloudPrintJobTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void cloudJobIsPrintedAfterTheServiceRestarted() throws Exception {
        Host.serverDevice();
        try (LoopbackPrinter printer = new LoopbackPrinter()) {
            APP.Config.setCloudPrinterSelectMode(true);
            // Stopping the service and then starting SplashActivity with setup is what makes this
            // a restart; the job is posted only after ManagerServer reports ready.
            ClientApi.SendCommand(MessageCommand.StopService);
            Host.run(500);
            Robolectric.buildActivity(activity.SplashActivity.class).setup();
            Host.until("the service running again", ManagerServer::isReady, 20000);

            PrintJob job = new PrintJob();
            job.setCustomerID(CustomerConfig.GetCustomerID());
            job.setPrinterID(1101L);
            job.setPrintPage("PAGE FROM THE CLOUD\n");
            job.setStatus(PrintJobStatus.NewPrintJob.GetStatus());
            new WebApi<>(PrintJob.class).postPrintJob(job, response -> { });

            Host.until("the cloud job on the printer", () -> printer.text().contains("PAGE FROM THE CLOUD"), 30000);
        }
    }
}
