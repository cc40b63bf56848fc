/*
 * Drives a receipt printer over a raw TCP socket, copying its identity and settings from a given
 * Printer and printing pages taken from a concurrent queue. attach() queues pages, and start()
 * sets printing and begins a chain of Timer tasks spaced 500 ms apart. Each task polls one page
 * and hands it to printPage(), which sends it through printOverNetwork() and then schedules the
 * next task, so pages print one at a time. A failed page is released and requeued while its
 * getWidth() stays below 10. reset() cancels the timer and nulls the queue, after which attach()
 * no longer queues pages.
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
import app.print.setting.SizeType;

import config.AppConfig;
import config.CustomerConfig;

import enums.LanguageCode;
import enums.PrinterCodePage;
import enums.TextCharset;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.PrintSetting;
import model.Printer;

import service.ManagerPrinter;

public class PosPrinter extends Printer implements PlayerDriver
{
    /**
     * Created lazily by schedulePrintTimer() and named after the printer IP; reset() cancels and
     * nulls it.
     */
    private Timer timer;
    /**
     * Volatile because schedulePrintTimer() reads it on the timer thread; once false, no further
     * task is scheduled.
     */
    private volatile boolean printing = false;

    /**
     * Shared between callers of attach() and the timer thread; it is null after reset().
     */
    private ConcurrentLinkedQueue<PlayerControl> pendingPages;

    /**
     * Copies the identity, address, language, setting and type fields; the queue starts empty and
     * nothing prints until start().
     */
    public PosPrinter(Printer printer)
    {
        setPrinterID(printer.getPrinterID());
        setCustomerID(printer.getCustomerID());
        setName(printer.getName());
        setIPAddress(printer.getIPAddress());
        setMacAddress(printer.getMacAddress());
        setGatewayAddress(printer.getGatewayAddress());
        setDescription(printer.getDescription());
        setStatus(printer.getStatus());
        setLanguage(printer.getLanguage());
        setPrinterSetting(printer.getPrinterSetting());
        setType(printer.getType());
        pendingPages = new ConcurrentLinkedQueue<PlayerControl>();
    }

    /**
     * Returns one row per unit of page height, each row made of the paper's chars-per-line count
     * of spaces plus one newline, or null when the height is 0; for example, height 3 gives three
     * blank full-width lines.
     */
    private String buildLineFeeds(PlayerControl page)
    {
        StringBuilder builder = new StringBuilder();
        int lines = page.getHeight();
        PrintSetting printerSetting = getPrinterSetting();
        if (lines == 0) return null;
        int width = PaperWidth.fromValue(printerSetting.getPaper()).getCharsPerLineWide();
        for (int i = 0; i < lines; i++) {
            builder.append(PrintPageBase.spaces(width));
            builder.append(PrintPageBase.newLines(1));
        }
        return builder.toString();
    }

    /**
     * Decides whether the settings command follows the page: isMuted() for OrderReceipt,
     * isPlaying() for PaymentReceipt, false for every other renderer.
     */
    private boolean hasOrderFlag(PlayerControl page)
    {
        ReceiptType type = page.getRenderer();
        switch (type) {
            case OrderReceipt:
                return page.isMuted();
            case PaymentReceipt:
                return page.isPlaying();
            default:
                return false;
        }
    }

    /**
     * Decides whether the cash drawer command is sent: isEnded() for PaymentReceipt and
     * NoSaleReceipt, false otherwise.
     */
    private boolean hasNoSaleFlag(PlayerControl page)
    {
        ReceiptType type = page.getRenderer();
        switch (type) {
            case PaymentReceipt:
            case NoSaleReceipt:
                return page.isEnded();
            default:
                return false;
        }
    }

    // PlayerDriver

    @Override
    public void attach(PlayerControl page)
    {
        // A null page is logged and not queued.
        if (page == null) {
            APPLog.W("PosPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }
        // The field is read into a local once so that a concurrent reset(), which nulls it, cannot
        // cause a NullPointerException between the check and the add.
        ConcurrentLinkedQueue<PlayerControl> queue = pendingPages;
        if (queue != null) {
            queue.add(page);
        }
    }

    /**
     * Synchronized with schedulePrintTimer(), so clearing printing and cancelling the timer happen
     * together; a cancelled Timer runs no more scheduled tasks, and the queue is emptied and
     * dropped.
     */
    @Override
    public synchronized void reset()
    {
        APPLog.I("PosPrinter", "stopSelf(" + getIPAddress() + ")");
        printing = false;
        Timer timer1 = timer;
        if (timer1 != null) {
            timer1.cancel();
            timer.purge();
            timer = null;
        }
        ConcurrentLinkedQueue<PlayerControl> queue = pendingPages;
        if (queue != null) {
            queue.clear();
            pendingPages = null;
        }
    }

    // ESC/POS helpers

    public byte[] encodeText(TextCharset charset, String text, PlayerControl page)
    {
        if (text == null) return null;
        // With the double font setting every tag is stripped and the plain text is encoded,
        // because printOverNetwork() has already sent the double-height command for the whole
        // page.
        if (getPrinterSetting().getFont() == SizeType.Double.getValue()) {
            String plain = PrintPageBase.stripTags(text);
            byte[] bytes;
            try {
                bytes = plain.getBytes(charset.getCharset());
            }
            catch (Exception e) {
                // Falls back to the platform default charset when the named one cannot be used.
                bytes = plain.getBytes();
            }
            return bytes;
        }
        // Each command's bytes are turned into a String so they can be spliced in where the tags
        // were; the whole text is encoded once at the end with the page charset.
        byte[] textStart = PrinterCommands.getNormalModeCommand();
        byte[] textBold = PrinterCommands.getUnderlineCommand(true);
        byte[] textDbNormal = PrinterCommands.getPrintModeCommand(false, true);
        byte[] textDbBold = PrinterCommands.getPrintModeCommand(true, true);
        String boldStart = new String(textStart, StandardCharsets.UTF_8);
        String boldBoldStart = new String(textBold, StandardCharsets.UTF_8);
        String boldDbNormal = new String(textDbNormal, StandardCharsets.UTF_8);
        String boldDbBold = new String(textDbBold, StandardCharsets.UTF_8);
        // Each line is rejoined with NEWLINE, so the output ends with one trailing NEWLINE; for
        // example, "<B>Total</B>" becomes the getUnderlineCommand(true) bytes, then "Total", then
        // the normal-mode bytes.
        String[] lines = text.split(PrintPageBase.NEWLINE);
        StringBuilder builder = new StringBuilder();
        builder.append(boldStart);
        // replace the <D> & <B> tags with the print mode commands
        for (String line : lines) {
            // A tag is replaced only on a line that holds both its opening and closing form, so a
            // lone "<B>" stays as literal text.
            if (!line.matches("(.*)<D>(.*)</D>(.*)") && !line.matches("(.*)<B>(.*)</B>(.*)")) {
                builder.append(line).append(PrintPageBase.NEWLINE);
            }
            else if (!line.matches("(.*)<D>(.*)</D>(.*)") && line.matches("(.*)<B>(.*)</B>(.*)")) {
                builder.append(line
                        .replace("<B>", boldBoldStart)
                        .replace("</B>", boldStart))
                        .append(PrintPageBase.NEWLINE);
            }
            else if (line.matches("(.*)<D>(.*)</D>(.*)") && !line.matches("(.*)<B>(.*)</B>(.*)")) {
                builder.append(line
                        .replace("<D>", boldDbNormal)
                        .replace("</D>", boldStart))
                        .append(PrintPageBase.NEWLINE);
            }
            else {
                // When both pairs are on one line, the <B> tags are dropped and the <D> span gets
                // the print mode command built with (true, true); "<B>x</B> <D>y</D>" prints x
                // plainly and y in that mode.
                builder.append(line
                        .replace("<B>", "")
                        .replace("</B>", "")
                        .replace("<D>", boldDbBold)
                        .replace("</D>", boldStart))
                        .append(PrintPageBase.NEWLINE);
            }
        }
        byte[] bytes;
        try {
            bytes = builder.toString().getBytes(charset.getCharset());
        }
        catch (Exception e) {
            bytes = builder.toString().getBytes();
        }
        return bytes;
    }

    // Printer Interface

    public LanguageCode resolveLanguage()
    {
        // Uses the printer's own language code when it is set, and otherwise the application-wide
        // language.
        Integer local = getLanguage();
        if (local == null) {
            return AppConfig.Languages.getLanguageCode();
        }
        return enums.LanguageCode.GetLanguageCode(local);
    }

    @Override
    public Long getPrinterID()
    {
        return super.getPrinterID();
    }

    /**
     * Opens a new socket for each page and closes it on every path. Returns PrinterPageError for a
     * null page or an empty title, and PrinterSendFailed when connecting, writing the text or
     * writing the line feeds fails. Failures in the other command writes are only printed, and the
     * page carries on.
     */
    public PrinterStatus printOverNetwork(PlayerControl page)
    {
        if (page == null) return PrinterStatus.PrinterPageError;

        // Created outside the try so that every exit, including a failed connect, can close it.
        Socket socket = new Socket();
        try {

            InetAddress inetAddress = InetAddress.getByName(getIPAddress());
            // Connects to raw port PRINTER_PORT (9100) with a 3000 ms connect timeout. A failure here, or an
            // unknown host, ends in the outer catch and returns PrinterSendFailed.
            socket.connect(new InetSocketAddress(inetAddress, APP.Preferences.getInt("PRINTER_PORT", 9100)), 3000);
            OutputStream o = socket.getOutputStream();

            // A NoSale receipt prints nothing; the connection only pulses the drawer when
            // isEnded() is set, and the result is success even if that write fails.
            if (ReceiptType.NoSaleReceipt.equals(page.getRenderer())) {
                if (hasNoSaleFlag(page)) {
                    // try open drawer
                    try {
                        o.write(PrinterCommands.getCashDrawerCommand());
                        o.flush();
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
                try { socket.close(); } catch (IOException e) { e.printStackTrace(); }
                return PrinterStatus.PrinterSendSuccessful;
            }

            // The language chooses both the text charset and the code page command, so the encoded
            // bytes and the code page sent match.
            LanguageCode localCode = resolveLanguage();
            TextCharset charset = TextCharset.GetCharset(localCode);
            PrinterCodePage codePageID = PrinterCodePage.GetCodePage(localCode);

            // send the printer signal
            try { socket.sendUrgentData(0xFF); } catch (Exception e) { e.printStackTrace(); }

            String imageFile = null;
            // select the page text to print
            String text = page.getTitle();
            // This check runs after connecting, so an empty title still opens and closes a
            // connection.
            if (text == null || text.length() == 0) {
                socket.close();
                return PrinterStatus.PrinterPageError;
            }

            if (CaseType.UpperCase.equals(page.getSource())) text = text.toUpperCase();
            // Every language except TR passes through toAsciiTurkish.
            if (!LanguageCode.TR.equals(localCode)) text = PrintTextUtils.toAsciiTurkish(text);

            // Arabic text then also passes through reverseArabic.
            if (LanguageCode.AR.equals(localCode)) {
                text = PrintTextUtils.reverseArabic(text);
            }
            try {
                // Set Printer Default Code Page
                o.write(PrinterCommands.getCodePageCommand(codePageID));
                o.flush();
            }
            catch (IOException e) { e.printStackTrace(); }

            // send the Center Align Command
            try { o.write(PrinterCommands.getCenterAlignBytes()); o.flush(); }
            catch (IOException e) {
                e.printStackTrace();
            }

            // draw the image
            if (page.isBuffering()) try {
                // The logo is drawn only when isBuffering() is set and the configured file exists;
                // page.getState() is passed to the image command.
                imageFile = CustomerConfig.GetCustomer().getLogoPath();
                if (imageFile != null) {
                    File file = new File(imageFile);
                    if (file.exists()) {
                        o.write(PrinterCommands.getImageCommand(file, page.getState()));
                        o.flush();
                    }
                }
            }
            catch (IOException e) { e.printStackTrace(); }

            // send the font print
            byte[] font = getPrinterSetting().getFont() == SizeType.Double.getValue() ?
                    PrinterCommands.getDoubleHeightCommand() :
                    PrinterCommands.getNormalModeCommand();
            try { o.write(font); o.flush(); }
            catch (IOException e) { e.printStackTrace(); }

            // Of the content writes, only a failure here aborts the page with PrinterSendFailed.
            try { o.write(encodeText(charset, text, page)); o.flush(); }
            catch (IOException e) {
                e.printStackTrace();
                socket.close();
                return PrinterStatus.PrinterSendFailed;
            }

            // print the barcode image
            if (page.isActive()) {
                try {
                    // Sent only when isActive() is set, with getUrl() converted to a String.
                    o.write(PrinterCommands.getBarcodeCommand(String.valueOf(page.getUrl())));
                    o.flush();
                }
                catch (Exception e) { e.printStackTrace(); }
            }

            // print the QR Code
            try {
                // Tried for every page that is not a NoSale receipt; a null result from
                // getQrCodeCommand writes nothing.
                byte[] qrCode = PrinterCommands.getQrCodeCommand(page.getLabel());
                if (qrCode != null) { o.write(qrCode); o.flush(); }
            }
            catch (Exception e) { e.printStackTrace(); }

            // Calculate the LineFeeds
            String lineFeeds = buildLineFeeds(page);
            // The blank lines come after all content and before the cut; a write failure returns
            // PrinterSendFailed.
            if (lineFeeds != null) {
                try { o.write(lineFeeds.getBytes()); o.flush(); }
                catch (IOException e) {
                    e.printStackTrace();
                    socket.close();
                    return PrinterStatus.PrinterSendFailed;
                }
            }

            // The partial cut is sent only when isPaused() is set.
            if (page.isPaused()) try {
                // cut the paper
                o.write(PrinterCommands.getPartialCutCommand());
                o.flush();
            }
            catch (Exception e) { e.printStackTrace(); }

            if (hasOrderFlag(page)) try {
                o.write(PrinterCommands.getSettingsCommand());
                o.flush();
            }
            catch (Exception e) { e.printStackTrace(); }

            // For a PaymentReceipt with isEnded(), the drawer command goes after the cut and the
            // settings command.
            if (hasNoSaleFlag(page)) try {
                // try open drawer
                o.write(PrinterCommands.getCashDrawerCommand());
                o.flush();
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        catch (Exception exception) {
            // Unknown hosts, connect timeouts and any other exception not caught inside the block
            // end here.
            APPLog.W("PosPrinter", "print() is failed! Reason: " +
                    exception + "Printer IP Adress : " + getIPAddress());
            try {
                socket.close();
            }
            catch (IOException e) { e.printStackTrace(); }
            return PrinterStatus.PrinterSendFailed;
        }
        try {
            socket.close();
        }
        catch (IOException e) { e.printStackTrace(); }
        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false without sending when the page is null or isReady() is true; otherwise sends
     * the page and returns true whatever the status. Every path calls schedulePrintTimer() exactly
     * once, which keeps the task chain alive.
     */
    public boolean printPage(PlayerControl page)
    {
        if (page == null) {
            schedulePrintTimer();
            return false;
        }
        if (page.isReady()) {
            schedulePrintTimer();
            return false;
        }
        // isReachable() in this class returns true; when it is false, the page is released and
        // requeued the same way as after a failed send.
        if (!isReachable()) {
            page.release();
            if (page.getWidth() < 10) {
                attach(page);
            }
            schedulePrintTimer();
            return false;
        }

        PrinterStatus status = printOverNetwork(page);
        switch (status) {
            case PrinterSendSuccessful:
                APPLog.I("PosPrinter", "printPage() is successful! Reason: " + status.name());
                break;
            case PrinterPageError:
                APPLog.W("PosPrinter", "printPage() is failed! Reason: " + status.name());
                break;
            // PrinterSendFailed and any other status: release() is called, then the page is
            // requeued only while getWidth() is below 10.
            default:
                page.release();
                if (page.getWidth() < 10) {
                    attach(page);
                }
                break;
        }
        schedulePrintTimer();
        return true;
    }

    /**
     * Schedules a single task 500 ms ahead, and only while printing is true; because it is
     * synchronized with reset(), no task is added to a timer that is being torn down.
     */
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
                    // When the manager is not running or the queue is null or empty, the task just
                    // schedules the next poll, and queued pages wait.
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
                    // printPage() schedules the following task itself, so each task leads to
                    // exactly one successor.
                    printPage(page);
                }
            }, 500);
        }
        catch (Exception e) {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so the old
            // timer is dropped and the recursive call makes a new one, unless printing has been
            // cleared.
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
        APPLog.I("PosPrinter", "startPrinting(" + getIPAddress() + ")");
        // Must be set before scheduling, or schedulePrintTimer() returns without starting the
        // chain.
        printing = true;
        schedulePrintTimer();
    }

    public boolean isReachable()
    {
        return true;
    }
}
