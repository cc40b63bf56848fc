/*
 * Prints queued pages through a GPrinterPort that a PrinterConnector delivers asynchronously after
 * bindService, then adds cut, beep and cash-drawer actions based on page flags. The constructor
 * creates the queue and starts binding. start sets running, and schedulePrintTimer arms a one-shot
 * 500 ms task that polls one page; each normal return path arms the next one. The static printing
 * flag, claimed under the UsbPrinter.class lock, lets only one instance's task dispatch at a time.
 * A false result from print rebinds the connector, and the page can come back through the queue.
 */
package print.printer;

import api.PlayerControl;
import api.PlayerDriver;
import app.APPLog;

import app.print.setting.PaperWidth;
import app.print.setting.PrinterStatus;
import app.print.setting.ReceiptType;

import enums.LanguageCode;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.Printer;

import printer.GPrinterPort;
import printer.PrinterConnector;

import service.ManagerPrinter;

public class UsbPrinter extends Printer implements PlayerDriver {

    /**
     * Static, so every UsbPrinter instance shares it. The timer task claims it under the class
     * lock, and dispatchPage and the task's empty paths release it.
     */
    private static volatile boolean printing = false;

    private Timer timer;

    /**
     * Replaced by every call to initUsbDriver.
     */
    private PrinterConnector usbListener;

    /**
     * Null until the first onPrinterReady callback. onPrinterLost leaves it unchanged, and reset
     * disconnects it without clearing it. A page that reaches a port call before the port is ready
     * gets PrinterSendFailed through the NullPointerException caught there.
     */
    private GPrinterPort usbDriver;

    private boolean running = false;

    private ConcurrentLinkedQueue<PlayerControl> pageQueue;

    public UsbPrinter(final Printer printer) {

        super();

        final Long entityId = printer.getPrinterID();
        final Long customerId = printer.getCustomerID();
        final String name = printer.getName();
        final String ipAddress = printer.getIPAddress();
        final String macAddress = printer.getMacAddress();
        final String gatewayAddress = printer.getGatewayAddress();
        final String description = printer.getDescription();
        final Integer status = printer.getStatus();
        final Integer type = printer.getType();
        final Integer language = printer.getLanguage();

        setPrinterID(entityId);
        setCustomerID(customerId);
        setName(name);
        setIPAddress(ipAddress);
        setMacAddress(macAddress);
        setGatewayAddress(gatewayAddress);
        setDescription(description);
        setStatus(status);
        setPrinterSetting(printer.getPrinterSetting());
        setType(type);
        setLanguage(language);

        initPageQueue();

        initUsbDriver();
    }

    private void initPageQueue() {
        this.pageQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Creates a new connector and binds again; the previous connector is only dereferenced.
     * usbDriver keeps its last value until the new connector reports ready. Called from the
     * constructor and whenever print returns false.
     */
    private void initUsbDriver() {

        if (usbListener != null) {
            this.usbListener = null;
        }

        // the driver is handed over once the printer is ready
        usbListener = new PrinterConnector() {

            @Override
            public void onPrinterReady(GPrinterPort nPort) {
                usbDriver = nPort;
            }

            @Override
            public void onPrinterLost(GPrinterPort nPort) {
            }
        };

        usbListener.bindService();
    }

    /**
     * Decides whether printPageViaUsb calls enableBeep. It is true for an OrderReceipt page with
     * isMuted and for a PaymentReceipt page with isPlaying. It expects a non-null renderer, since
     * switching on null throws NullPointerException.
     */
    private boolean needsReceiptFooter(final PlayerControl page) {

        final ReceiptType renderer = page.getRenderer();

        switch (renderer) {

            case OrderReceipt: {

                if (page.isMuted()) {
                    return true;
                }
            }
            break;

            case PaymentReceipt: {

                if (page.isPlaying()) {
                    return true;
                }
            }
            break;

            default: {
            }
            break;
        }

        return false;
    }

    /**
     * The PaymentReceipt case falls through into the NoSaleReceipt case, which repeats the same
     * isEnded test. The result is true exactly when either type has isEnded true.
     */
    private boolean shouldOpenDrawer(final PlayerControl page) {

        final ReceiptType renderer = page.getRenderer();

        switch (renderer) {

            case PaymentReceipt: {
                if (page.isEnded()) {
                    return true;
                }
            }
            case NoSaleReceipt: {
                if (page.isEnded()) {
                    return true;
                }
            }
            break;

            default: {
            }
            break;
        }

        return false;
    }

    @Override
    public void attach(final PlayerControl page) {

        if (page == null) {

            APPLog.W("USBPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }

        if (pageQueue == null) {
            return;
        }

        pageQueue.add(page);
    }

    /**
     * Besides stopping polling and discarding the queue, this disconnects the port if one was ever
     * delivered.
     */
    @Override
    public synchronized void reset() {

        this.running = false;

        if (timer != null) {

            timer.cancel();
            timer.purge();

            timer = null;
        }

        if (pageQueue != null) {
            pageQueue.clear();
            pageQueue = null;
        }

        if (usbDriver != null) {
            usbDriver.disconnect();
        }
    }

    /**
     * There is no fallback here; a null language is passed to print as it is.
     */
    public LanguageCode resolveLanguage() {

        final Integer language = getLanguage();

        if (language == null) {
            return null;
        }

        return LanguageCode.GetLanguageCode(language);
    }

    /**
     * Cut, beep and drawer failures return PrinterSendFailed even though print has already gone
     * out, and dispatchPage then handles the page like any other failed send.
     */
    public PrinterStatus printPageViaUsb(final PlayerControl page) {

        if (page == null) {
            return PrinterStatus.PrinterPageError;
        }

        // a no-sale receipt only opens the cash drawer
        if (ReceiptType.NoSaleReceipt.equals(page.getRenderer())) {

            // A drawer failure returns PrinterSendFailed here. A page whose isEnded is false
            // reports success without touching the port.
            if (shouldOpenDrawer(page)) {

                try {

                    usbDriver.openCashDrawer();

                } catch (final Exception e) {

                    APPLog.E("USBPrinter", "print() | openCashDrawer() is failed! E: " + e.getMessage());
                    return PrinterStatus.PrinterSendFailed;
                }
            }

            return PrinterStatus.PrinterSendSuccessful;
        }

        final LanguageCode language = resolveLanguage();

        try {

            // Inside the try, so a null printer setting or an unknown paper value that throws ends
            // as PrinterSendFailed.
            PaperWidth paper = PaperWidth.fromValue(getPrinterSetting().getPaper());

            final boolean isSendSuccessful = usbDriver.print(page, paper, language);

            // A false result rebinds, so the requeued page may reach a new port once
            // onPrinterReady fires. A thrown exception returns without rebinding.
            if (!isSendSuccessful) {

                usbListener = null;

                initUsbDriver();
                return PrinterStatus.PrinterSendFailed;
            }

        } catch (final Exception e) {

            e.printStackTrace();
            return PrinterStatus.PrinterSendFailed;
        }

        // The post-print actions run in the order cut, beep, drawer, and the first failure stops
        // the rest.
        if (page.isPaused()) {

            try {

                usbDriver.enableCut();

            } catch (final Exception e) {

                e.printStackTrace();
                return PrinterStatus.PrinterSendFailed;
            }
        }

        if (needsReceiptFooter(page)) {

            try {

                usbDriver.enableBeep();

            } catch (final Exception e) {

                e.printStackTrace();
                return PrinterStatus.PrinterSendFailed;
            }
        }

        if (shouldOpenDrawer(page)) {

            try {

                usbDriver.openCashDrawer();

            } catch (final Exception e) {

                e.printStackTrace();
                return PrinterStatus.PrinterSendFailed;
            }
        }

        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false for a null or isReady page and true after any print attempt. It releases the
     * shared flag and re-arms the timer, so it belongs at the end of the task that claimed the
     * flag.
     */
    public boolean dispatchPage(final PlayerControl page) {

        if (page == null) {

            printing = false;

            schedulePrintTimer();
            return false;
        }

        if (page.isReady()) {

            printing = false;

            schedulePrintTimer();
            return false;
        }

        final PrinterStatus status = printPageViaUsb(page);

        switch (status) {

            case PrinterSendSuccessful: {
                APPLog.W("USBPrinter", "printPage() is SUCCESSFUL! Reason: " + status.name());
            }
            break;

            case PrinterPageError: {
                APPLog.W("USBPrinter", "printPage() is FAILED! PrintApi & PageData is NULL!");
            }
            break;

            // PrinterSendFailed calls page.release() and requeues the page only when getWidth() is
            // below 10. For example, 9 is queued again and 10 is dropped.
            default: {

                APPLog.W("USBPrinter", "printPage() is FAILED! Reason: " + status.name());

                page.release();

                if (page.getWidth() < 10) {
                    attach(page);
                }
            }
            break;
        }

        printing = false;

        schedulePrintTimer();
        return true;
    }

    /**
     * Arms one 500 ms task on this instance's Timer thread; only re-arming from the task's own
     * paths keeps polling alive. It is synchronized with reset, so the check of running and the
     * cancel cannot interleave.
     */
    public synchronized void schedulePrintTimer() {

        if (!running) {
            return;
        }

        /**
         * create timer if not created
         */
        if (timer == null) {

            final String timerThreadName = "PrintDeviceTimer." + getIPAddress();
            timer = new Timer(timerThreadName);
        }

        try {

            final TimerTask task = new TimerTask() {

                @Override
                public void run() {

                    if (!ManagerPrinter.running) {
                        schedulePrintTimer();
                        return;
                    }

                    // The check and the set happen under the class lock so that tasks of two
                    // instances cannot both claim the flag.
                    synchronized (UsbPrinter.class) {

                        if (printing) {
                            schedulePrintTimer();
                            return;
                        }

                        /**
                         * add lock
                         */
                        printing = true;
                    }

                    // Read into a local because reset may set the field to null. The null path
                    // releases the flag and re-arms, which does nothing once running is false.
                    final ConcurrentLinkedQueue<PlayerControl> queue = pageQueue;

                    if (queue == null) {

                        printing = false;

                        schedulePrintTimer();
                        return;
                    }

                    PlayerControl page = queue.poll();

                    if (page == null) {

                        printing = false;

                        schedulePrintTimer();
                        return;
                    }

                    dispatchPage(page);
                }
            };

            // java.util.Timer.schedule throws IllegalStateException on a cancelled timer. The
            // catch releases the flag, replaces the timer and retries while running.
            timer.schedule(task, 500);

        } catch (final Exception e) {

            APPLog.W("USBPrinter", "schedulePrintTimer() | E: " + e.getMessage());
            printing = false;

            if (!running) {
                return;
            }

            if (timer != null) {

                timer.purge();
                timer = null;
            }

            schedulePrintTimer();
        }
    }

    /**
     * Each call arms one more polling chain. The port may still be binding, and pages handled
     * before onPrinterReady fail and are requeued by dispatchPage.
     */
    @Override
    public void start() {

        this.running = true;

        /**
         * create timer
         */
        schedulePrintTimer();
    }
}
