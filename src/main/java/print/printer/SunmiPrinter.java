/*
 * Drives a printer reached through the IWoyouService that PrinterServiceBinder returns, turning
 * each queued page into a series of raw commands around one printText call. Pages enter through
 * attach into a per-instance concurrent queue. start sets running, and schedulePrintTimer arms a
 * one-shot 500 ms TimerTask. Each normal return path of that task and of dispatchPage arms the
 * next task, so the queue is polled as a chain until reset. The static printing flag is claimed
 * under the SunmiPrinter.class lock, so only one instance's task at a time gets past it to
 * dispatch a page.
 */
package print.printer;

import api.PlayerControl;
import api.PlayerDriver;
import app.APPLog;

import app.print.base.PrintPageBase;
import app.print.base.PrinterCommands;
import app.print.base.PrintTextUtils;

import app.print.setting.CaseType;
import app.print.setting.PrinterStatus;
import app.print.setting.ReceiptType;

import config.AppConfig;
import config.CustomerConfig;

import woyou.aidlservice.jiuiv5.IWoyouService;

import enums.PrinterCodePage;
import enums.LanguageCode;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.Printer;

import service.ManagerPrinter;

import utility.PrinterServiceBinder;

public class SunmiPrinter extends Printer implements PlayerDriver {

    /**
     * Static, so every SunmiPrinter instance shares it. The timer task sets it under the class
     * lock and clears it on its empty-queue paths, and dispatchPage clears it after handling a
     * page. While it is true, other tasks only re-arm themselves.
     */
    private static volatile boolean printing = false;

    /**
     * Created lazily by schedulePrintTimer and set to null by reset or after a failed schedule, so
     * the next schedule gets a fresh Timer thread.
     */
    private Timer timer;

    /**
     * While false, schedulePrintTimer arms nothing, which is what ends the polling chain after
     * reset.
     */
    private boolean running = false;

    /**
     * reset sets this to null and nothing recreates it, so from then on attach drops pages and the
     * task takes its null-queue path.
     */
    private ConcurrentLinkedQueue<PlayerControl> pageQueue;

    /**
     * Copies the identity, address, status, language, setting and type fields of the given
     * Printer. Nothing is polled until start.
     */
    public SunmiPrinter(final Printer printer) {

        super();

        final Long entityId = printer.getPrinterID();
        final Long customerId = printer.getCustomerID();
        final String name = printer.getName();
        final String ipAddress = printer.getIPAddress();
        final String macAddress = printer.getMacAddress();
        final String gatewayAddress = printer.getGatewayAddress();
        final String description = printer.getDescription();
        final Integer status = printer.getStatus();
        final Integer language = printer.getLanguage();
        final Integer type = printer.getType();

        setPrinterID(entityId);
        setCustomerID(customerId);
        setName(name);
        setIPAddress(ipAddress);
        setMacAddress(macAddress);
        setGatewayAddress(gatewayAddress);
        setDescription(description);
        setStatus(status);
        setLanguage(language);
        setPrinterSetting(printer.getPrinterSetting());
        setType(type);

        this.pageQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * True only for a NoSaleReceipt or PaymentReceipt page whose isEnded is true. Switching on a
     * null renderer throws NullPointerException; both calls in printPageData sit inside its outer
     * try, so that becomes PrinterSendFailed.
     */
    private boolean shouldOpenDrawer(final PlayerControl page) {

        final ReceiptType renderer = page.getRenderer();

        switch (renderer) {

            case NoSaleReceipt:
            case PaymentReceipt: {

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

    /**
     * Appends to the tail of the concurrent queue, so any thread may attach while the timer thread
     * polls. A null page is logged and dropped, and after reset every page is dropped without a
     * log line.
     */
    @Override
    public void attach(final PlayerControl page) {

        APPLog.I("SunmiPrinter", "addPageToPrintQueue()");

        if (page == null) {
            APPLog.W("SunmiPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }

        if (pageQueue == null) {
            return;
        }

        pageQueue.add(page);
    }

    public boolean isPrinterReachable() {
        return true;
    }

    /**
     * running is cleared first, so a task that calls schedulePrintTimer afterwards arms nothing.
     * Any task armed just before is discarded when the timer is cancelled. A page already inside
     * dispatchPage still finishes.
     */
    @Override
    public synchronized void reset() {

        APPLog.I("SunmiPrinter", "stopSelf(" + getIPAddress() + ")");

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
    }

    /**
     * Falls back to the app-wide AppConfig language when this printer stores none. Otherwise it
     * maps the stored integer through LanguageCode.GetLanguageCode.
     */
    public LanguageCode resolveLanguage() {

        final Integer language = getLanguage();

        if (language == null) {
            return AppConfig.Languages.getLanguageCode();
        }

        return LanguageCode.GetLanguageCode(language);
    }

    @Override
    public Long getPrinterID() {
        return super.getPrinterID();
    }

    /**
     * Returns PrinterPageError for a null page or an empty title. It returns PrinterSendFailed
     * when printText throws or anything outside the per-step catches throws, and
     * PrinterSendSuccessful otherwise. Setup, logo, barcode, QR, cut and drawer sends each have
     * their own catch, so their failures are logged and the remaining steps still run.
     */
    public PrinterStatus printPageData(final PlayerControl page) {

        if (page == null) {

            APPLog.W("SunmiPrinter", "printPage() is failed! Reason: PrinterPageError");
            return PrinterStatus.PrinterPageError;
        }

        IWoyouService connection;

        try {

            // If this is null, every send throws inside its own catch. A no-sale page then still
            // reports success, while a regular page stops at printText with PrinterSendFailed.
            connection = PrinterServiceBinder.getPrinterService();

            // a no-sale receipt only opens the cash drawer
            if (ReceiptType.NoSaleReceipt.equals(page.getRenderer())) {

                // The drawer command goes out only when isEnded is true. A failed drawer send is
                // printed and the page still reports PrinterSendSuccessful.
                if (shouldOpenDrawer(page)) {

                    try {
                        connection.sendRawData(PrinterCommands.getCashDrawerCommand(), null);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

                return PrinterStatus.PrinterSendSuccessful;
            }

            // Only pages past the no-sale branch get this printer's ID as their position, and they
            // get it before the title check.
            final Long position = getPrinterID();
            page.setPosition(position);

            final LanguageCode language = resolveLanguage();
            final PrinterCodePage codePage = PrinterCodePage.GetCodePage(language);

            String title = page.getTitle();
            if (title == null || title.length() == 0) {

                APPLog.W("SunmiPrinter", "printPage() is failed! Reason: PrinterPageError");
                return PrinterStatus.PrinterPageError;
            }

            String printText = PrintPageBase.stripTags(title);

            // Only CaseType.UpperCase changes the text; any other source leaves it as stripTags
            // returned it.
            if (CaseType.UpperCase.equals(page.getSource())) {
                printText = printText.toUpperCase();
            }

            // The log records the text before the conversion below, so it can differ from what is
            // sent.
            APPLog.I("SunmiPrinter", "PrintPage: \n" + printText);

            // Every resolved language other than TR passes through PrintTextUtils.toAsciiTurkish;
            // for TR the text is sent unchanged.
            if (!LanguageCode.TR.equals(language)) {
                printText = PrintTextUtils.toAsciiTurkish(printText);
            }

            try {
                // The code page and the alignment are sent as separate raw writes ahead of the
                // logo and the text.
                final byte[] codeTableCommand = PrinterCommands.getCodePageCommand(codePage);
                connection.sendRawData(codeTableCommand, null);
            } catch (final Exception e) {
                APPLog.W("SunmiPrinter", "printPage(GetSelectCharTableCommand) is failed!");
                e.printStackTrace();
            }

            try {
                final byte[] centerCommand = PrinterCommands.getCenterAlignBytes();
                connection.sendRawData(centerCommand, null);
            } catch (final Exception e) {
                APPLog.W("SunmiPrinter", "printPage(GetCenterCommand) is failed!");
                e.printStackTrace();
            }

            // The logo is sent only when isBuffering is true, the customer logo path is set and
            // the file exists. A missing file is skipped without a log line. page.getState() is
            // handed to the image command builder.
            if (page.isBuffering()) {

                try {

                    final String imagePath = CustomerConfig.GetCustomer().getLogoPath();

                    if (imagePath != null) {

                        final File logoFile = new File(imagePath);

                        if (logoFile.exists()) {

                            final byte[] logoCommand = PrinterCommands.getImageCommand(logoFile, page.getState());
                            connection.sendRawData(logoCommand, null);
                        }
                    }

                } catch (final Exception e) {
                    APPLog.W("SunmiPrinter", "printPage(GetLogo) is failed!");
                    e.printStackTrace();
                }
            }

            try {
                final byte[] fontCommand = PrinterCommands.getNormalModeCommand();
                connection.sendRawData(fontCommand, null);
            } catch (final Exception e) {
                APPLog.W("SunmiPrinter", "printPage(GetFontCommand) is failed!");
                e.printStackTrace();
            }

            // This is the only step whose failure ends the page with PrinterSendFailed; the
            // barcode, QR, cut and drawer steps after it are then not sent.
            try {
                connection.printText(printText, null);
            } catch (final Exception e) {
                APPLog.W("SunmiPrinter", "printPage(printPage) is failed! Reason: PrinterSendFailed");
                return PrinterStatus.PrinterSendFailed;
            }

            // An active page gets a barcode built from page.getLabel().
            if (page.isActive()) {
                try {
                    String label = page.getLabel();
                    final byte[] paymentIDCommand = PrinterCommands.getBarcodeCommand(label);
                    connection.sendRawData(paymentIDCommand, null);
                } catch (final Exception e) {
                    APPLog.W("SunmiPrinter", "printPage(GetPrintBarcodeCommand) is failed!");
                    e.printStackTrace();
                }
            }

            try {
                // The QR step runs for every page; when getQrCodeCommand returns null, nothing is
                // sent.
                final String url = page.getUrl();
                final byte[] qrCodeCommand = PrinterCommands.getQrCodeCommand(url);
                if (qrCodeCommand != null) {
                    connection.sendRawData(qrCodeCommand, null);
                }
            } catch (final Exception e) {
                APPLog.W("SunmiPrinter", "printPage(GetPrintBarcodeCommand) is failed!");
                e.printStackTrace();
            }

            if (page.isPaused()) {
                try {
                    byte[] cutterCommand = PrinterCommands.getPartialCutCommand();
                    connection.sendRawData(cutterCommand, null);
                } catch (final Exception e) {
                    APPLog.W("SunmiPrinter", "printPage(GetCutterCommand) is failed!");
                    e.printStackTrace();
                }
            }

            // The drawer opens last, after the cut. Only ended payment receipts reach this point,
            // since no-sale pages returned earlier.
            if (shouldOpenDrawer(page)) {
                try {
                    byte[] drawerCommand = PrinterCommands.getCashDrawerCommand();
                    connection.sendRawData(drawerCommand, null);
                } catch (final Exception e) {
                    APPLog.W("SunmiPrinter", "printPage(GetDrawerCommand) is failed!");
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

            APPLog.W("SunmiPrinter", "printPage(GetDrawerCommand) is failed! Reason: PrinterSendFailed");
            return PrinterStatus.PrinterSendFailed;
        }

        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false when nothing was printed (a null or isReady page) and true whenever a print
     * was attempted, whatever its status. It clears the shared flag and re-arms the timer, so it
     * belongs at the end of the timer task that claimed the flag.
     */
    public boolean dispatchPage(final PlayerControl page) {

        APPLog.I("SunmiPrinter", "printPage()");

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

        if (!isPrinterReachable()) {

            APPLog.I("SunmiPrinter", "printPage() | isReachable is false!");

            page.release();

            if (page.getWidth() < 10) {
                attach(page);
            }

            schedulePrintTimer();
            return false;
        }

        PrinterStatus status = printPageData(page);

        // PrinterPageError pages are logged and dropped. Any other status calls page.release() and
        // re-attaches the page to the tail of the queue only when getWidth() is below 3. For
        // example, a width of 2 is queued again and 3 is dropped.
        switch (status) {

            case PrinterSendSuccessful: {
                APPLog.I("SunmiPrinter", "printPage() is successful! Reason: " + status.name());
            }
            break;

            case PrinterPageError: {
                APPLog.W("SunmiPrinter", "printPage() is failed! Reason: " + status.name());
            }
            break;

            default: {

                APPLog.W("SunmiPrinter", "printPage() is not expected! Reason: " + status.name());

                page.release();

                if (page.getWidth() < 3) {
                    attach(page);
                }
            }
            break;
        }

        // Cleared before re-arming so the next task can claim the flag and take a page.
        printing = false;

        schedulePrintTimer();
        return true;
    }

    /**
     * Arms one task 500 ms out on this instance's Timer thread, named after the IP address. A task
     * runs once, so polling continues only because its paths call back here. It is synchronized
     * with reset, so it either sees running as false or its task is cancelled along with the
     * timer.
     */
    public synchronized void schedulePrintTimer() {

        if (!this.running) {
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

                    // While ManagerPrinter.running is false, the task re-arms every 500 ms without
                    // polling, so queued pages wait instead of being lost.
                    if (!ManagerPrinter.running) {
                        schedulePrintTimer();
                        return;
                    }

                    // The check and the set happen under the class lock so that tasks of two
                    // instances cannot both claim the flag.
                    synchronized (SunmiPrinter.class) {

                        if (printing) {
                            schedulePrintTimer();
                            return;
                        }

                        /**
                         * add lock
                         */
                        printing = true;
                    }

                    // Read once into a local because reset may null the field meanwhile. The null
                    // path releases the flag and re-arms, which does nothing once running is
                    // false.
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

            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // including after a task threw and ended its thread. The catch then drops that timer
            // and retries, which creates a new one.
            timer.schedule(task, 500);

        } catch (Exception e) {

            printing = false;

            if (!this.running) {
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
     * Each call arms another task, so two calls run two polling chains; the shared flag keeps them
     * from dispatching at the same moment.
     */
    @Override
    public void start() {

        APPLog.I("SunmiPrinter", "startPrinting(" + getIPAddress() + ")");

        this.running = true;

        /**
         * create timer
         */
        schedulePrintTimer();
    }
}
