/*
 * Queues pages for a printer reached through a web service and sends each one as a print job.
 * start sets the running flag and arms a timer; every 500 ms tick polls one page from the queue
 * and hands it to printPage, which posts it through WebApi. Each outcome path schedules the next
 * tick, so the loop keeps itself going until reset. attach can feed the queue from other threads,
 * hence the concurrent queue, while scheduleNext and reset are synchronized so the timer is not
 * created and torn down at the same time.
 */
package print.printer;

import app.APPLog;

import app.print.setting.PrinterStatus;
import app.print.setting.ReceiptType;

import api.PlayerControl;
import api.PlayerDriver;

import config.AppConfig;

import enums.ErrorReason;
import enums.PrintJobStatus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.PrintJob;
import model.Printer;
import model.ResponseObject;

import service.ManagerPrinter;

import utility.WebApi;

public class CloudPrinter extends Printer implements PlayerDriver {

    /**
     * Gates scheduleNext; once reset clears it, a tick that is already running still reaches
     * printPage, but nothing rearms the timer.
     */
    private boolean running = false;
    private Timer timer;
    /**
     * Null after reset, from then on attach drops pages and ticks find nothing to poll.
     */
    private ConcurrentLinkedQueue<PlayerControl> pageQueue;

    /**
     * The queue is created here rather than in start, so pages attached before start wait until
     * the loop begins.
     */
    public CloudPrinter(Printer printer) {
        this.setPrinterID(printer.getPrinterID());
        this.setCustomerID(printer.getCustomerID());
        this.setName(printer.getName());
        this.setIPAddress(printer.getIPAddress());
        this.setMacAddress(printer.getMacAddress());
        this.setGatewayAddress(printer.getGatewayAddress());
        this.setDescription(printer.getDescription());
        this.setStatus(printer.getStatus());
        this.setLanguage(printer.getLanguage());
        this.setPrinterSetting(printer.getPrinterSetting());
        this.setType(printer.getType());
        this.pageQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void attach(PlayerControl control) {
        if (control == null) {
            APPLog.W("CloudPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }
        // After reset the queue is null, so a page attached then is dropped without a log line.
        if (pageQueue != null)
            this.pageQueue.add(control);
    }

    /**
     * A later start resumes ticking, but with the queue gone every tick only reschedules and
     * attached pages are dropped.
     */
    @Override
    public synchronized void reset() {
        APPLog.I("CloudPrinter", "stopSelf(" + this.getIPAddress() + ")");
        this.running = false;
        if (timer != null) {
            // cancel discards any scheduled task; nulling the field lets scheduleNext build a
            // fresh timer.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (pageQueue != null) {
            pageQueue.clear();
            pageQueue = null;
        }
    }

    @Override
    public Long getPrinterID() {
        return super.getPrinterID();
    }

    @Override
    public void start() {
        APPLog.I("CloudPrinter", "startPrinting(" + this.getIPAddress() + ")");
        this.running = true;
        this.scheduleNext();
    }

    public boolean canPrint() {
        return true;
    }

    /**
     * Returns PrinterSendSuccessful as soon as the request is handed to WebApi, before any reply
     * arrives; the real outcome comes later in the callback, which is what continues the polling
     * loop. The page content is the control's title, and a null or empty title yields
     * PrinterPageError without sending anything.
     */
    public PrinterStatus postPrintJob(final PlayerControl control) {
        if (control == null)
            return PrinterStatus.PrinterPageError;

        try {
            String print_page = control.getTitle();
            if (print_page == null || print_page.length() == 0)
                return PrinterStatus.PrinterPageError;

            PrintJob print_job = new PrintJob();
            print_job.setPrinterID(this.getPrinterID());
            print_job.setPrintPage(print_page);
            print_job.setStatus(PrintJobStatus.NewPrintJob.GetStatus());
            // The customer comes from the app configuration, not from this printer's own customer
            // ID.
            print_job.setCustomerID(AppConfig.Customers.getCustomer().getCustomerID());
            print_job.setType(ReceiptType.CloudReceipt.getValue());

            WebApi<PrintJob> web_api = new WebApi<>(PrintJob.class);
            web_api.postPrintJob(print_job, new WebApi.ResultCallback<PrintJob>() {

                @Override
                public void onResponse(ResponseObject response) {
                    APPLog.I("CloudPrinter", "postPrintJob().onResponse()");
                }

                @Override
                public void onResult(String url, Object result) {
                    APPLog.I("CloudPrinter", "postPrintJob().onSuccess()");
                    // Only onResult and onError continue the loop; onResponse just logs.
                    scheduleNext();
                }

                @Override
                public void onError(ErrorReason error, String message) {
                    // On a failed send the page is released and put back at the tail of the queue
                    // only while getWidth() is below 10; otherwise it is dropped.
                    control.release();
                    if (control.getWidth() < 10)
                        attach(control);
                    scheduleNext();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // printPage treats this status as a retry case, applying the same requeue rule as a
            // failed callback.
            return PrinterStatus.PrinterSendFailed;
        }

        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false when no request was attempted (null page, isReady true, or canPrint false) and
     * true otherwise, even when sending failed. Every branch ends in one scheduleNext, except a
     * successful send, where the WebApi callback does it.
     */
    public boolean printPage(PlayerControl control) {
        if (control == null) {
            scheduleNext();
            return false;
        }

        // Pages that report ready are skipped and not requeued.
        if (control.isReady()) {
            scheduleNext();
            return false;
        }

        // Same release-and-requeue rule as on a failed send.
        if (!this.canPrint()) {
            control.release();
            if (control.getWidth() < 10)
                attach(control);
            scheduleNext();
            return false;
        }

        PrinterStatus status = postPrintJob(control);

        switch (status) {
            case PrinterSendSuccessful:
                APPLog.I("CloudPrinter", "printPage() is successful! Reason: " + status.name());
                // No scheduleNext here: the WebApi callback continues the loop, and calling it
                // here as well would start a second chain of ticks.
                break;
            case PrinterPageError:
                APPLog.W("CloudPrinter", "printPage() is failed! Reason: " + status.name());
                // A page with no title is dropped rather than requeued.
                scheduleNext();
                break;
            default:
                control.release();
                if (control.getWidth() < 10)
                    attach(control);
                scheduleNext();
                break;
        }

        return true;
    }

    /**
     * Arms one one-shot task 500 ms ahead on the shared timer; every path through the task ends in
     * printPage or another scheduleNext, so each tick leads to the next.
     */
    public synchronized void scheduleNext() {
        if (!running)
            return;

        if (timer == null)
            timer = new Timer("PrintDeviceTimer." + getIPAddress());

        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                        // While the manager flag is off, queued pages stay in place and the tick
                        // only rearms.
                        if (!ManagerPrinter.running) {
                            scheduleNext();
                            return;
                        }

                        // Read once into a local because reset may null the field between the null
                        // check and poll.
                        ConcurrentLinkedQueue<PlayerControl> queue = pageQueue;
                        if (queue == null) {
                            scheduleNext();
                            return;
                        }

                        PlayerControl control = queue.poll();
                        if (control == null) {
                            scheduleNext();
                            return;
                        }

                        printPage(control);
                    }
                }, 500);
        } catch (Exception ex) {
            // Timer.schedule throws IllegalStateException once the timer has been cancelled;
            // unless reset stopped the loop, the broken timer is dropped and the call is retried,
            // which creates a new one.
            if (!running) {
                return;
            }
            if (timer != null) {
                timer.purge();
                timer = null;
            }
            scheduleNext();
        }
    }
}
