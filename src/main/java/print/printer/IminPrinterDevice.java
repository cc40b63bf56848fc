/*
 * Queues print jobs and works through them one at a time on a timer, sending each job's text,
 * logo, barcode and QR data to a Bluetooth-connected receipt printer and opening the cash drawer
 * for some receipt types. attach adds jobs to a concurrent queue, and start sets running and arms
 * a 500 ms timer task. That task polls one job, hands it to handlePage, which calls printPage, and
 * then re-arms itself through scheduleNext. A static printing flag is shared by every instance, so
 * only one job prints at a time across all devices. reset ends the loop and drops the queue, and
 * after that attach discards new jobs.
 */
package print.printer;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Typeface;

import app.APPLog;
import app.print.base.PrinterCommands;
import app.print.base.PrintPageBase;
import app.print.base.PrintTextUtils;
import app.print.setting.CaseType;
import app.print.setting.PrinterStatus;
import app.print.setting.ReceiptType;

import api.PlayerControl;
import api.PlayerDriver;

import com.galvedex.printerlib.IminPrintUtils;

import config.AppConfig;
import config.CustomerConfig;

import printer.IminPrinterHelper;

import enums.LanguageCode;
import enums.PrinterCodePage;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.Printer;

import service.ManagerPrinter;

import utility.BluetoothPrinterManager;

/**
 * Printer record that also acts as the job driver; the constructor copies the record's fields onto
 * this instance.
 */
public class IminPrinterDevice extends Printer implements PlayerDriver {
    /**
     * Shared by all instances. The timer task claims it under the class lock, and each path that
     * finishes or skips a job clears it again so the next tick can print.
     */
    private static volatile boolean printing = false;
    /**
     * Set by start and cleared by reset; scheduleNext returns early while it is false, and that is
     * what ends the polling chain.
     */
    private boolean running = false;
    /**
     * Created lazily by scheduleNext and nulled by reset or after a scheduling failure.
     */
    private Timer timer;
    /**
     * Becomes null after reset, so every reader must check it for null first.
     */
    private ConcurrentLinkedQueue<PlayerControl> pageQueue;

    public IminPrinterDevice(Printer printer) {
        super.setPrinterID(printer.getPrinterID());
        super.setCustomerID(printer.getCustomerID());
        super.setName(printer.getName());
        super.setIPAddress(printer.getIPAddress());
        super.setMacAddress(printer.getMacAddress());
        super.setGatewayAddress(printer.getGatewayAddress());
        super.setDescription(printer.getDescription());
        super.setStatus(printer.getStatus());
        super.setLanguage(printer.getLanguage());
        super.setPrinterSetting(printer.getPrinterSetting());
        super.setType(printer.getType());
        // The queue is created here, so attach can collect jobs before start is called.
        pageQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Only NoSaleReceipt and PaymentReceipt can open the drawer, and only when isEnded() is true.
     * NoSaleReceipt already returns earlier in printPage, so on that path only PaymentReceipt
     * reaches this check.
     */
    private boolean shouldOpenDrawer(PlayerControl playerControl) {
        ReceiptType type = playerControl.getRenderer();
        switch (type) {
            case NoSaleReceipt:
            case PaymentReceipt:
                return playerControl.isEnded();
            default:
                return false;
        }
    }

    @Override
    public void attach(PlayerControl playerControl) {
        APPLog.I("IminPrinter", "addPageToPrintQueue()");
        if (playerControl == null) {
            APPLog.W("IminPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }
        // After reset the queue is null and the job is dropped without a log entry.
        if (pageQueue != null) {
            pageQueue.add(playerControl);
        }
    }

    /**
     * Synchronized with scheduleNext so a timer cannot be recreated while this one is being
     * cancelled.
     */
    @Override
    public synchronized void reset() {
        APPLog.I("IminPrinter", "stopSelf(" + this.getIPAddress() + ")");
        // Clearing running first means a task that is still pending reaches scheduleNext and
        // returns without re-arming.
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

    //region Methods
    public LanguageCode resolveLanguage() {
        // A printer with no language of its own falls back to the app-wide language.
        Integer language = this.getLanguage();
        if (language == null) {
            return AppConfig.Languages.getLanguageCode();
        }
        return LanguageCode.GetLanguageCode(language);
    }

    //endregion
    @Override
    public Long getPrinterID() {
        return super.getPrinterID();
    }

    /**
     * Returns PrinterPageError for a null job or an empty title, and PrinterSendFailed when the
     * connection or the text print fails. Failures in code page, alignment, logo, barcode, QR or
     * drawer steps are only logged and still end in PrinterSendSuccessful.
     */
    public PrinterStatus printPage(PlayerControl playerControl) {
        // enable() is asynchronous, so the connection attempt below may still find the adapter off
        // and return PrinterSendFailed.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
            BluetoothAdapter.getDefaultAdapter().enable();
        if (playerControl == null) {
            APPLog.W("IminPrinter", "printPage() is failed! Reason: PrinterPageError");
            return PrinterStatus.PrinterPageError;
        }
        IminPrintUtils printUtils;
        try {
            BluetoothPrinterManager.getInstance().connectPairedPrinter();
            printUtils = BluetoothPrinterManager.getPrintUtils();
            if (printUtils == null || !BluetoothPrinterManager.isConnected()) {
                APPLog.W("IminPrinter", "printPage(printPage) is failed! Reason: Bluetooth is closed");
                return PrinterStatus.PrinterSendFailed;
            }

            // A no-sale job prints nothing. It only opens the drawer and reports success even if
            // opening the drawer throws.
            if (ReceiptType.NoSaleReceipt.equals(playerControl.getRenderer())) {
                try {
                    IminPrinterHelper.openDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return PrinterStatus.PrinterSendSuccessful;
            }


            playerControl.setPosition(this.getPrinterID());
            LanguageCode language = this.resolveLanguage();
            PrinterCodePage codePage = PrinterCodePage.GetCodePage(language);
            String templateResult = playerControl.getTitle();
            // Nothing is printed for an empty title, but the printer connection has already been
            // made by this point.
            if (templateResult == null || templateResult.length() == 0) {
                APPLog.W("IminPrinter", "printPage() is failed! Reason: PrinterPageError");
                return PrinterStatus.PrinterPageError;
            }
            // Tags are stripped before the optional upper-casing and before the text is logged.
            templateResult = PrintPageBase.stripTags(templateResult);
            if (CaseType.UpperCase.equals(playerControl.getSource())) {
                templateResult = templateResult.toUpperCase();
            }
            APPLog.I("IminPrinter", "PrintPage: \n" + templateResult);
            // For any language other than TR the text goes through toAsciiTurkish. TR text keeps
            // its own characters and relies on the code page sent next.
            if (!LanguageCode.TR.equals(language)) {
                templateResult = PrintTextUtils.toAsciiTurkish(templateResult);
            }

            // Each control command has its own try, so one failed command is logged and printing
            // continues with the printer's current setting.
            try {
                printUtils.sendRawData(PrinterCommands.getCodePageCommand(codePage));
            } catch (Exception e) {
                APPLog.W("IminPrinter", "printPage(GetSelectCharTableCommand) is failed!");
                e.printStackTrace();
            }

            try {
                printUtils.sendRawData(PrinterCommands.getCenterAlignBytes());
            } catch (Exception e) {
                APPLog.W("IminPrinter", "printPage(GetCenterCommand) is failed!");
                e.printStackTrace();
            }

            // The logo is sent only when isBuffering() is true and the configured file exists.
            // getState() is passed to the image command.
            if (playerControl.isBuffering())
                try {
                    String logoPath = CustomerConfig.GetCustomer().getLogoPath();
                    if (logoPath != null) {
                        File image = new File(logoPath);
                        if (image.exists()) {
                            printUtils.sendRawData(PrinterCommands.getImageCommand(image, playerControl.getState()));
                        }
                    }
                } catch (Exception e) {
                    APPLog.W("IminPrinter", "printPage(GetLogo) is failed!");
                    e.printStackTrace();
                }

            try {
                printUtils.sendRawData(PrinterCommands.getNormalModeCommand());
            } catch (Exception e) {
                APPLog.W("IminPrinter", "printPage(GetFontCommand) is failed!");
                e.printStackTrace();
            }

            // A fixed 20-point monospace font keeps space-padded columns in the text aligned.
            printUtils.setTextSize(20);
            printUtils.setTextTypeface(Typeface.MONOSPACE);
            try {
                // If this fails the job returns PrinterSendFailed, even though the control and
                // logo bytes have already been sent.
                printUtils.printText(templateResult);
            } catch (Exception e) {
                APPLog.W("IminPrinter", "printPage(printPage) is failed! Reason: PrinterSendFailed");
                return PrinterStatus.PrinterSendFailed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            APPLog.W("IminPrinter", "printPage(GetDrawerCommand) is failed! Reason: PrinterSendFailed");
            return PrinterStatus.PrinterSendFailed;
        }
        // Runs only after the text was printed. Every failure inside is logged and swallowed, so
        // the outer catch is a last resort.
        try {
            // The barcode comes from getUrl() and is followed by a 100-unit paper feed.
            if (playerControl.isActive()) {
                try {
                    printUtils.sendRawData(PrinterCommands.getBarcodeCommand(playerControl.getUrl()));
                    printUtils.printAndFeedPaper(100);
                } catch (Exception e) {
                    APPLog.W("IminPrinter", "printPage(GetPrintBarcodeCommand) is failed!");
                    e.printStackTrace();
                }
            }
            try {
                // The QR command is built from getLabel(). A null result means no QR code and no
                // extra feed.
                byte[] barCode = PrinterCommands.getQrCodeCommand(playerControl.getLabel());
                APPLog.W("IminPrinter", (playerControl.getLabel()));
                if (barCode != null) {
                    printUtils.sendRawData(barCode);
                    printUtils.printAndFeedPaper(100);
                }
            } catch (Exception e) {
                APPLog.W("IminPrinter", "printPage(GetPrintBarcodeCommand) is failed!");
                e.printStackTrace();
            }
            if (shouldOpenDrawer(playerControl))
                try {
                    IminPrinterHelper.openDrawer();
                } catch (Exception e) {
                    APPLog.W("IminPrinter", "printPage(GetDrawerCommand) is failed!");
                    e.printStackTrace();
                }
        } catch (Exception ex) {
            ex.printStackTrace();
            APPLog.W("IminPrinter", "printPage(GetDrawerCommand) is failed! Reason: PrinterSendFailed");
            return PrinterStatus.PrinterSendFailed;
        }

        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false when nothing was attempted and true once printPage has run, whatever its
     * status. Every path clears printing and calls scheduleNext; skipping either would stall the
     * loop.
     */
    public boolean handlePage(PlayerControl playerControl) {
        APPLog.I("IminPrinter", "printPage()");
        if (playerControl == null) {
            printing = false;
            scheduleNext();
            return false;
        }
        // Jobs that report isReady() are discarded without printing.
        if (playerControl.isReady()) {
            printing = false;
            scheduleNext();
            return false;
        }
        // As written, isReachable always returns true, so this branch only runs if an override
        // returns false.
        boolean reachable = this.isReachable();
        if (!reachable) {
            APPLog.I("IminPrinter", "printPage() | isReachable is false!");
            // After release() the job is queued again only while getWidth() is below 10; otherwise
            // it is dropped.
            playerControl.release();
            if (playerControl.getWidth()  < 10)
                this.attach(playerControl);
            scheduleNext();
            return false;
        }
        PrinterStatus status = this.printPage(playerControl);
        switch (status) {
            case PrinterSendSuccessful:
                APPLog.I("IminPrinter", "printPage() is successful! Reason: " + status.name());
                break;
            case PrinterPageError:
                APPLog.W("IminPrinter", "printPage() is failed! Reason: " + status.name());
                break;
            // Statuses other than the two above, such as PrinterSendFailed, put the job back at
            // the end of the queue only while getWidth() is below 3. PrinterPageError jobs are
            // never retried.
            default:
                APPLog.W("IminPrinter", "printPage() is not expected! Reason: " + status.name());
                playerControl.release();
                if (playerControl.getWidth()  < 3)
                    this.attach(playerControl);
        }
        printing = false;
        scheduleNext();
        return true;
    }

    /**
     * Each call arms one task 500 ms ahead, and every path in that task calls scheduleNext again,
     * so exactly one pending task forms a self-renewing chain until running is cleared.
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
                    //region Action
                    if (!ManagerPrinter.running) {
                        scheduleNext();
                        return;
                    }
                    // Checking and setting the flag under the class lock stops two devices' timers
                    // from claiming it on the same tick.
                    synchronized (IminPrinterDevice.class) {
                        if (printing) {
                            scheduleNext();
                            return;
                        }
                        printing = true;
                    }
                    // A local copy is used because reset may set the field to null between the
                    // check and poll.
                    ConcurrentLinkedQueue<PlayerControl> queue = pageQueue;
                    if (queue == null) {
                        printing = false;
                        scheduleNext();
                        return;
                    }
                    PlayerControl playerControl = queue.poll();
                    if (playerControl == null) {
                        printing = false;
                        scheduleNext();
                        return;
                    }
                    handlePage(playerControl);
                    //endregion
                }
            }, 500);
        } catch (Exception ex) {
            printing = false;
            if (!running)
                return;
            if (timer != null) {
                timer.purge();
                timer = null;
            }
            scheduleNext();
        }
    }

    @Override
    public void start() {
        APPLog.I("IminPrinter", "startPrinting(" + getIPAddress() + ")");
        this.running = true;
        this.scheduleNext();
    }

    /**
     * Stub reachability check that handlePage consults before each print.
     */
    public boolean isReachable() {
        return true;
    }
}
