/*
 * Sends plain slip text to a network printer over a raw TCP socket, storing how many lines each
 * order key has already printed. attach() queues pages, and start() begins a 500 ms Timer chain
 * that polls one page at a time into printPage(), which sends it through sendSlip() and schedules
 * the next poll. For a non-invoice page, sendSlip() reads the stored line count for getLength().
 * With a positive count it prints the formatted timestamp after padding newlines; otherwise it
 * prints the title. After a successful send it stores the new count. reset() stops the chain and
 * drops the queue, and attach() recreates it.
 */
package print.printer;

import app.APP;
import app.APPLog;

import api.PlayerControl;
import api.PlayerDriver;

import app.print.base.PrintPageBase;
import app.print.base.PrinterCommands;
import app.print.base.PrintTextUtils;

import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.PrinterStatus;
import app.print.setting.ReceiptType;

import config.AppConfig;

import enums.LanguageCode;
import enums.PrinterCodePage;
import enums.TextCharset;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.PrintSetting;
import model.Printer;

import service.ManagerPrinter;
import service.ManagerServer;

public class SlipPrinter extends Printer implements PlayerDriver
{
    /**
     * Created lazily by schedulePrintTimer(); reset() cancels and nulls it.
     */
    private Timer timer;
    private ConcurrentLinkedQueue<PlayerControl> pendingPages;
    /**
     * Gate for schedulePrintTimer(); start() sets it and reset() clears it.
     */
    private boolean printing = false;

    /**
     * Copies the printer fields and creates the queue at once.
     */
    public SlipPrinter(Printer printer)
    {
        setPrinterID(printer.getPrinterID());
        setCustomerID(printer.getCustomerID());
        setName(printer.getName());
        setIPAddress(printer.getIPAddress());
        setMacAddress(printer.getMacAddress());
        setGatewayAddress(printer.getGatewayAddress());
        setDescription(printer.getDescription());
        setStatus(printer.getStatus());
        setPrinterSetting(printer.getPrinterSetting());
        setLanguage(printer.getLanguage());
        setType(printer.getType());
        initQueue();
    }

    /**
     * Stores lineCount for orderID only when the ID is non-null, the server is ready and the
     * session store accepts it; only then is the value also saved through AppConfig.
     */
    private void addToPrintLineMap(Long orderID, int lineCount)
    {
        if (orderID == null) {
            APPLog.W("SlipPrinter", "AddToPrintLineMap() | PrintID is null!");
            return;
        }
        if (!ManagerServer.isReady()) {
            APPLog.W("SlipPrinter", "AddToPrintLineMap() | ManagerServer is not ready!");
            return;
        }

        if (!ManagerServer.database.addSessionPrintLine(orderID, lineCount)) {
            APPLog.E("SlipPrinter", "AddToPrintLineMap() | AddSessionPrintLine is failed!");
            return;
        }

        persistPrintLine(orderID, lineCount);
    }

    /**
     * Height rows of full-width spaces, each followed by one newline, or null when the height is
     * 0.
     */
    private String buildLineFeeds(PlayerControl page)
    {
        StringBuilder builder = new StringBuilder();
        int lines = page.getHeight();
        PrintSetting printerSetting = getPrinterSetting();
        if (lines == 0) return null;
        int width = PaperWidth.fromValue(printerSetting.getPaper()).getCharsPerLineWide();
        for (int i=0; i<lines; i++) {
            builder.append(PrintPageBase.spaces(width));
            builder.append(PrintPageBase.newLines(1));
        }
        return builder.toString();
    }

    /**
     * Returns the stored count for the page's getLength() key, or 0 when the page or key is null
     * or the server is not ready; 0 makes sendSlip() print the title.
     */
    private int getPrintLine(PlayerControl page)
    {
        if (page == null || page.getLength() == null) return 0;
        if (!ManagerServer.isReady()) {
            APPLog.W("SlipPrinter", "getPrintLine() | ManagerServer is not ready!");
            return 0;
        }
        return ManagerServer.database.getSessionPrintLine(page.getLength());
    }

    private void initQueue()
    {
        pendingPages = new ConcurrentLinkedQueue<PlayerControl>();
    }

    /**
     * Each save is followed by saveChanges().
     */
    private void persistPrintLine(Long orderID, int lineCount)
    {
        AppConfig.Database.saveSessionPrintLine(orderID, lineCount);
        AppConfig.Database.saveChanges();
    }

    // PlayerDriver

    @Override
    public void attach(PlayerControl page)
    {
        // The queue is recreated here when reset() has cleared it.
        if (page == null) return;
        if (pendingPages == null) initQueue();
        pendingPages.add(page);
    }

    /**
     * Synchronized with schedulePrintTimer(), so once printing is cleared no new task can be
     * queued on the cancelled timer.
     */
    @Override
    public synchronized void reset()
    {
        APPLog.I("SlipPrinter", "stopSelf(" + getIPAddress() + ")");
        printing = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (pendingPages != null) {
            pendingPages.clear();
            pendingPages = null;
        }
    }

    // Printer Interface

    public LanguageCode resolveLanguage()
    {
        Integer local = getLanguage();
        // Falls back to EN when the printer has no language set.
        if (local == null) return LanguageCode.EN;
        return enums.LanguageCode.GetLanguageCode(local);
    }

    /**
     * Builds the text before connecting, then sends the code page followed by the text. Returns
     * PrinterPageError when the chosen text is null, PrinterSendFailed when connecting or writing
     * the text fails, and success otherwise.
     */
    public PrinterStatus sendSlip(PlayerControl page)
    {
        if (page == null) {
            return PrinterStatus.PrinterPageError;
        }

        int length = page.getHeight();
        int lineCount = getPrintLine(page);
        // Invoice receipts always print their title and never read or store a line count.
        if (page.getRenderer().equals(ReceiptType.InvoiceReceipt)) lineCount = 0;

        String text;
        // Example: a stored count of 12 and a height of 4 give newLines(8) before the formatted
        // timestamp.
        if (lineCount > 0) {
            text = page.formatTime(page.getTimestamp());
            if (text == null) return PrinterStatus.PrinterPageError;
            text = PrintPageBase.newLines(lineCount - length) + text;
        }
        else {
            text = page.getTitle();
            if (text == null) return PrinterStatus.PrinterPageError;
        }
        // For a non-zero height, the blank full-width lines are built again and placed in front of
        // the text and any padding.
        String lineFeeds = buildLineFeeds(page);
        if (lineFeeds != null) {
            text = buildLineFeeds(page) + text;
        }

        LanguageCode language = resolveLanguage();
        TextCharset textCharset = TextCharset.GetCharset(language);

        if (CaseType.UpperCase.equals(page.getSource())) text = text.toUpperCase();
        if (!LanguageCode.TR.equals(language)) text = PrintTextUtils.toAsciiTurkish(text);
        // Tags are stripped here, so slips carry no print mode commands.
        String plainText = PrintPageBase.stripTags(text);

        Socket socket = new Socket();
        try {
            InetAddress inetAddress = InetAddress.getByName(getIPAddress());
            // Uses the same raw port PRINTER_PORT (9100) and 3000 ms connect timeout as the receipt printer. Any
            // failure before or during the text write returns PrinterSendFailed.
            socket.connect(new InetSocketAddress(inetAddress, APP.Preferences.getInt("PRINTER_PORT", 9100)), 3000);
            OutputStream o = socket.getOutputStream();
            try {
                o.write(PrinterCommands.getCodePageCommand(PrinterCodePage.GetCodePage(language)));
                o.flush();
            }
            catch (IOException e) { e.printStackTrace(); }
            try {
                byte[] bytes;
                try {
                    // Falls back to the platform default charset if the named one is unsupported.
                    bytes = plainText.getBytes(textCharset.getCharset());
                }
                catch (UnsupportedEncodingException e) {
                    bytes = plainText.getBytes();
                }
                o.write(bytes); o.flush();
            }
            catch (IOException e) {
                e.printStackTrace();
                socket.close();
                return PrinterStatus.PrinterSendFailed;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            try { socket.close(); } catch (IOException e1) { e1.printStackTrace(); }
            return PrinterStatus.PrinterSendFailed;
        }
        try { socket.close(); } catch (IOException e) { e.printStackTrace(); }
        // The count is stored only after a successful send and for non-invoice pages; it counts
        // the lines of the stripped text, padding included.
        if (!page.getRenderer().equals(ReceiptType.InvoiceReceipt)) {
            addToPrintLineMap(page.getLength(), PrintTextUtils.countLines(plainText));
        }
        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false without sending for a null page or when isReady() is true, and true otherwise.
     * setPosition() stamps the page with this printer's ID before it is sent.
     */
    public boolean printPage(PlayerControl page)
    {
        APPLog.I("SlipPrinter", "printPage()");
        if (page == null) {
            schedulePrintTimer();
            return false;
        }
        if (page.isReady()) {
            schedulePrintTimer();
            return false;
        }
        page.setPosition(getPrinterID());

        PrinterStatus status = sendSlip(page);
        switch (status) {
            case PrinterSendSuccessful:
                APPLog.I("SlipPrinter", "printPage() is successful! Reason: " + status.name());
                break;
            case PrinterPageError:
                APPLog.W("SlipPrinter", "printPage() is failed! PrintApi & Page data is null!");
                break;
            default:
                APPLog.W("SlipPrinter", "printPage() is failed! Reason: " + status.name());
                page.release();
                ConcurrentLinkedQueue<PlayerControl> queue = pendingPages;
                // Requeued only while getWidth() is below 10 and the queue still exists.
                if (page.getWidth() < 10 && queue != null) {
                    queue.add(page);
                }
                break;
        }
        schedulePrintTimer();
        return true;
    }

    public synchronized void schedulePrintTimer()
    {
        if (!printing) return;
        if (timer == null) timer = new Timer("PrintDeviceTimer." + getIPAddress());

        try {
            timer.schedule(new TimerTask()
            {
                @Override @SuppressWarnings("Duplicates")
                public void run()
                {
                    if (!ManagerPrinter.running) {
                        schedulePrintTimer();
                        return;
                    }
                    ConcurrentLinkedQueue<PlayerControl> queue = pendingPages;
                    if (queue == null) {
                        schedulePrintTimer();
                        return;
                    }
                    PlayerControl page = queue.poll();
                    if (page == null) {
                        schedulePrintTimer();
                        return;
                    }
                    // isReachable() in this class returns true; a false result would skip the
                    // polled page and keep polling.
                    if (!isReachable()) {
                        APPLog.W("SlipPrinter", "Printer is not reachable! IP: " + getIPAddress());
                        schedulePrintTimer();
                        return;
                    }
                    printPage(page);
                }
            }, 500);
        }
        catch (Exception e) {
            // Scheduling on a cancelled timer throws; the timer is dropped and recreated unless
            // printing has been cleared.
            APPLog.I("SlipPrinter", "[schedulePrintTimer] *** Exception *** ");
            if (!printing) return;
            if (timer != null) {
                timer.purge();
                timer = null;
            }
            schedulePrintTimer();
        }
    }

    @Override
    public void start()
    {
        APPLog.I("SlipPrinter", "startPrinting(" + getIPAddress() + ")");
        // Set before scheduling, or schedulePrintTimer() returns at once.
        printing = true;
        schedulePrintTimer();
    }

    public boolean isReachable()
    {
        return true;
    }
}
