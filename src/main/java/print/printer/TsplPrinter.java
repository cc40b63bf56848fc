/*
 * Sends each queued page's title as text over a fresh TCP socket to this printer's IP address,
 * wrapped in command strings from TextFormatter. attach fills a concurrent queue. start sets
 * running, and schedulePrintTimer arms a one-shot 500 ms task that polls one page and hands it to
 * processPage. Each normal return path re-arms the next task, so this instance's Timer thread
 * sends one page at a time. There is no shared flag, so separate instances send in parallel.
 */
package print.printer;

import api.PlayerControl;
import api.PlayerDriver;
import app.APP;
import app.APPLog;

import app.print.base.PrintTextUtils;

import app.print.setting.CaseType;
import app.print.setting.PrinterStatus;

import config.AppConfig;

import enums.LanguageCode;

import tspl.TextFormatter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.Printer;

import service.ManagerPrinter;

public class TsplPrinter extends Printer implements PlayerDriver {

    /**
     * timer
     */
    private Timer timer;

    /**
     * Volatile because reset and the timer thread both touch it. Once it is false,
     * schedulePrintTimer arms nothing and the chain ends.
     */
    private volatile boolean running = false;

    /**
     * reset sets this to null and nothing recreates it, so afterwards attach drops pages.
     */
    private ConcurrentLinkedQueue<PlayerControl> pageQueue;

    /**
     * Copies the identity, address, status, language, setting and type fields of the given Printer
     * and creates an empty queue. Nothing is sent until start.
     */
    public TsplPrinter(final Printer printer) {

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
     * A null page is logged and dropped; after reset, any page is dropped silently.
     */
    @Override
    public void attach(final PlayerControl page) {

        if (page == null) {
            APPLog.W("TSPLPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }

        if (pageQueue == null) {
            return;
        }

        pageQueue.add(page);
    }

    /**
     * running is cleared before the timer is cancelled, so a task still running cannot arm a
     * successor. A page being sent is not interrupted.
     */
    @Override
    public synchronized void reset() {

        APPLog.I("TSPLPrinter", "stopSelf(" + getIPAddress() + ")");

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
     * Falls back to the AppConfig language when none is stored. In this class it only feeds the TR
     * check in sendPageOverSocket.
     */
    public LanguageCode resolveLanguage() {

        final Integer language = getLanguage();

        if (language == null) {
            return AppConfig.Languages.getLanguageCode();
        }

        return LanguageCode.GetLanguageCode(language);
    }

    /**
     * Opens a new connection for every page and closes it on every return path. Each write has its
     * own catch, which prints the failure and rethrows it, so address lookup, connect,
     * getOutputStream or write failures all give PrinterSendFailed.
     */
    public PrinterStatus sendPageOverSocket(final PlayerControl data) {

        if (data == null) {
            return PrinterStatus.PrinterPageError;
        }

        // Created before the try so that the catch can close it on every failure path.
        final Socket socket = new Socket();

        try {

            final InetAddress ipAddress = InetAddress.getByName(getIPAddress());
            // Uses port PRINTER_PORT (9100) with a 3000 ms connect timeout. No read timeout is set, and nothing
            // is read back.
            socket.connect(new InetSocketAddress(ipAddress, APP.Preferences.getInt("PRINTER_PORT", 9100)), 3 * 1000);

            // The content check runs only after connecting. An empty title against an unreachable
            // printer therefore yields PrinterSendFailed, and possibly a retry, rather than
            // PrinterPageError.
            final OutputStream outputStream = socket.getOutputStream();

            final LanguageCode language = resolveLanguage();

            // The title goes out as written, with no tag stripping, changed only by the case and
            // language steps below.
            String content = data.getTitle();
            if (content == null || content.length() == 0) {

                /*
                 * close connection
                 */
                socket.close();
                return PrinterStatus.PrinterPageError;
            }

            /**
             * perform uppercase contents
             */
            if (CaseType.UpperCase.equals(data.getSource())) {
                content = content.toUpperCase();
            }

            // Every resolved language other than TR passes through PrintTextUtils.toAsciiTurkish.
            if (!LanguageCode.TR.equals(language)) {
                content = PrintTextUtils.toAsciiTurkish(content);
            }

            try {
                // The order on the wire is format, clear, print-text command, content, complete.
                // Every String.getBytes() call here uses the platform default charset.
                final byte[] formatTextCommand = TextFormatter.getFormatTextCommand().getBytes();
                outputStream.write(formatTextCommand);
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }

            try {
                final String clearCommand = TextFormatter.getClearCommand();
                final byte[] clearCommandBytes = clearCommand.getBytes();
                outputStream.write(clearCommandBytes);
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }

            try {
                final String printTextCommand = TextFormatter.getPrintTextCommand();
                final byte[] printTextCommandBytes = printTextCommand.getBytes();
                outputStream.write(printTextCommandBytes);
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }

            try {
                final byte[] contentBytes = content.getBytes();
                outputStream.write(contentBytes);
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }

            try {
                final String completeCommand = TextFormatter.getCompleteCommand();
                final byte[] completeCommandBytes = completeCommand.getBytes();
                outputStream.write(completeCommandBytes);
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }

        } catch (final Exception e) {

            // Reached by rethrown IOExceptions and by any other exception from the lookup,
            // connect, resolveLanguage or TextFormatter calls.
            APPLog.W("TSPLPrinter", "print() is failed! Reason: " + e + "Printer IP Adress : " + getIPAddress());

            try {
                socket.close();
            } catch (final IOException e2) {
                e2.printStackTrace();
            }

            return PrinterStatus.PrinterSendFailed;
        }

        // Success means every write returned. A failed close is only printed and still counts as
        // success.
        try {
            socket.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return PrinterStatus.PrinterSendSuccessful;
    }

    /**
     * Returns false for a null or isReady page, which is skipped without sending, and true once a
     * send was attempted, whatever its status. Every path here re-arms the timer, which keeps the
     * chain alive.
     */
    public boolean processPage(final PlayerControl page) {

        if (page == null) {
            schedulePrintTimer();
            return false;
        }

        if (page.isReady()) {
            schedulePrintTimer();
            return false;
        }

        if (!isPrinterReachable()) {

            page.release();

            if (page.getWidth() < 10) {
                attach(page);
            }

            schedulePrintTimer();
            return false;
        }

        PrinterStatus status = sendPageOverSocket(page);

        switch (status) {

            case PrinterSendSuccessful: {
                APPLog.I("TSPLPrinter", "printPage() is successful! Reason: " + status.name());
            }
            break;

            case PrinterPageError: {
                APPLog.W("TSPLPrinter", "printPage() is failed! Reason: " + status.name());
            }
            break;

            // Any status other than success or page error calls page.release() and requeues the
            // page only when getWidth() is below 10. For example, 9 is queued again and 10 is
            // dropped.
            default: {

                page.release();

                if (page.getWidth() < 10) {
                    attach(page);
                }
            }
            break;
        }

        schedulePrintTimer();
        return true;
    }

    public boolean isPrinterReachable() {
        return true;
    }

    /**
     * Arms one 500 ms task on this instance's Timer thread. Tasks run one after another on that
     * thread, so sends from this instance never overlap. It is synchronized with reset, which
     * cancels any task armed just before it.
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

                    // While ManagerPrinter.running is false, the task re-arms every 500 ms and
                    // leaves the queue untouched.
                    if (!ManagerPrinter.running) {
                        schedulePrintTimer();
                        return;
                    }

                    // Read into a local because reset may set the field to null at any moment.
                    final ConcurrentLinkedQueue<PlayerControl> queue = pageQueue;

                    if (queue == null) {
                        schedulePrintTimer();
                        return;
                    }

                    PlayerControl page = queue.poll();

                    if (page == null) {
                        schedulePrintTimer();
                        return;
                    }

                    processPage(page);
                }
            };

            // java.util.Timer.schedule throws IllegalStateException on a cancelled timer, for
            // example after a task threw. The catch replaces the timer and retries.
            timer.schedule(task, 500);

        } catch (final Exception e) {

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

    @Override
    public Long getPrinterID() {
        return super.getPrinterID();
    }

    /**
     * Each call starts another chain. Both share the one Timer thread, so their tasks take turns
     * rather than sending together.
     */
    @Override
    public void start() {

        APPLog.I("TSPLPrinter", "startPrinting(" + getIPAddress() + ")");

        this.running = true;

        /**
         * create timer
         */
        schedulePrintTimer();
    }
}
