/*
 * Reads weights from a serial scale attached through an FTDI USB adapter and publishes each one
 * through APP.Config.setLastReadScaleValue. run() marks the object running and starts a chain of
 * one-shot timer tasks; each task opens the device through initDevice when none is open, then
 * schedules the next task. initDevice blocks the timer thread in a byte-by-byte read loop,
 * collecting bytes into lines that parseWeight turns into signed kilogram values. The running,
 * deviceOpen, ftdiDevice and timer fields are shared by the starting thread, the timer thread and
 * whoever calls shutdown.
 */
package scales;

import android.util.Log;

import app.APP;
import app.APPLog;
import app.message.TimerInterval;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CASScales extends Thread {

    /**
     * Lazily created singleton; shutdown sets it back to null so the next getInstance builds a
     * fresh thread, because a finished Thread cannot be started again.
     */
    private static CASScales instance;

    /**
     * Volatile because the timer thread's read loop polls it while shutdown clears it from another
     * thread.
     */
    private volatile boolean running = false;
    /**
     * True only between a successful open in initDevice and the next closeDevice or shutdown;
     * timer ticks skip initDevice while it is set.
     */
    private boolean deviceOpen = false;

    private FT_Device ftdiDevice;

    private Timer timer;

    /**
     * Returns 0 for an empty line, for text the pattern does not match, or when the number cannot
     * be parsed; the bytes are decoded with the platform default charset.
     */
    private double parseWeight(Byte[] bytes) {
        if(bytes.length == 0) return 0;

        int i = 0;

        byte[] buffer = new byte[bytes.length];
        for (byte b: bytes) {
            buffer[i] = b;
            i++;
        }

        String data = new String(buffer);
        double value = 0;
        // For example "S- 1.250kg" gives sign "-" and number "1.250", so the result is -1.25; "S
        // 1.250kg" gives a space as the sign and the result is 1.25.
        Pattern pattern = Pattern.compile("[S,U]([- ]?)\\s(\\d+.\\d+)kg");

        Matcher matcher = pattern.matcher(data);
        if(matcher.find()) {
            String sign = matcher.group(1);
            String val = matcher.group(2);

            if(val != null) {
                try {
                    value = Double.valueOf(val);
                }
                catch (Exception ex){ ex.printStackTrace(); }

                if(sign != null && sign.equals("-"))
                    value = -1 * value;
            }
        }

        return value;
    }

    /**
     * Not synchronized, so it relies on being called from one thread at a time.
     */
    public static CASScales getInstance() {
        if(instance == null) {
            instance = new CASScales();
            instance.setName("CASScales");
        }
        return instance;
    }

    /**
     * Opens the first type-5 FTDI device at 9600 baud and reads it until scales mode is turned
     * off, the device closes or a read throws. Each early return leaves deviceOpen false, so the
     * next timer tick retries.
     */
    private void initDevice() {
        APPLog.I("CASScales", "initCasScales()");
        if(!running) {
            APPLog.W("CASScales", "initCasScales() | IsRunning is false!");
            return;
        }
        if(deviceOpen) {
            APPLog.W("CASScales", "initCasScales() | Already alive!");
            return;
        }

        // Drops a handle left over from an earlier attempt before the device list is rebuilt.
        if(ftdiDevice != null) {
            ftdiDevice.close();
            ftdiDevice = null;
        }

        D2xxManager ftdiMgr;

        try {
            ftdiMgr = D2xxManager.getInstance(APP.getContext());
        }
        catch (D2xxManager.D2xxException ex) {
            APPLog.E("CASScales", String.format("initCasScales() is failed! E: %s", ex.getMessage()));
            return;
        }

        int numDevs = ftdiMgr.createDeviceInfoList(APP.getContext());

        if(numDevs == 0) {
            APPLog.E("CASScales", "Device count is zero. Rechecking in 10 seconds..");
            return;
        }

        D2xxManager.FtDeviceInfoListNode[] devList = new D2xxManager.FtDeviceInfoListNode[numDevs];
        ftdiMgr.getDeviceInfoList(numDevs, devList);

        for(D2xxManager.FtDeviceInfoListNode device: devList) {
            // device type 5 is an FT232R
            if(device.type == 5) {
                try {
                    ftdiDevice = ftdiMgr.openBySerialNumber(APP.getContext(), device.serialNumber);
                }
                catch (Exception ex) {
                    Log.e("CASScales", String.format("openBySerialNumber() | E: %s", ex.getMessage()));
                }

                // Stops at the first type-5 device even when opening it threw, leaving ftdiDevice
                // null so the check below returns.
                break;
            }
        }
        if(ftdiDevice == null) {
            APPLog.W("CASScales", "No FT232R device is found. Reinitializing in 10 seconds..");
            return;
        }

        ftdiDevice.setBaudRate(9600);
        deviceOpen = true;
        List<Byte> bufferArr = new ArrayList<>();

        APPLog.W("CASScales", "initCasScales() | Start reading...");
        // Each exit path calls closeDevice, which clears deviceOpen so scheduleReading's next task
        // reopens the device.
        while(running) {
            if(!AppConfig.Config.isScalesModeEnabled()) {
                closeDevice();
                return;
            }

            if(ftdiDevice == null) {
                closeDevice();
                return;
            }

            if(!ftdiDevice.isOpen()) {
                APPLog.W("CASScales", "Device is closed! Reinitializing in 10 seconds..");
                closeDevice();
                return;
            }

            // A fresh zero-filled byte is used on each pass, so a read that delivers nothing
            // leaves 0 and the zero check skips it.
            byte[] buffer = new byte[1];

            try {
                ftdiDevice.read(buffer);

                if (buffer[0] == 0) {
                    continue;
                }

                // a newline ends one reading line from the scale
                if (buffer[0] == 0xA) {
                    Byte[] bytes = bufferArr.toArray(new Byte[0]);
                    double value = parseWeight(bytes);
                    APP.Config.setLastReadScaleValue(value);
                    bufferArr.clear();
                    continue;
                }

                bufferArr.add(buffer[0]);
            }
            catch (Exception ex) {
                APPLog.E("CASScales", "Data couldn't be read! Reinitializing in 10 seconds.. E: " + ex.getMessage());
                closeDevice();
                break;
            }
        }

    }

    /**
     * Schedules one task after the ScalesTimer interval; the task reschedules itself, so polling
     * repeats. If scales mode is disabled or running is false, nothing is scheduled and the chain
     * stops until run is called again.
     */
    private void scheduleReading() {
        if(!running) {
            APPLog.W("CASScales", "scheduleEchoSenderTimer() | Thread is not running!");
            return;
        }

        if(!AppConfig.Config.isScalesModeEnabled()) {
            APPLog.W("CASScales", "initCasScales() | Scales mode is disabled!");
            return;
        }

        if(timer == null) {
            timer = new Timer(TimerInterval.ScalesTimer.name());
        }

        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(!deviceOpen) {
                        initDevice();
                    }

                    // Reached only after initDevice returns, which blocks for as long as the
                    // device is being read, so the next task starts that long after this one.
                    scheduleReading();
                }
            }, TimerInterval.ScalesTimer.getIntervalMs());
        }
        catch (IllegalStateException exception) {
            APPLog.E("CASScales", "sendEchoMessage() | IllegalStateException: " + exception.getMessage());
            // Timer.schedule throws IllegalStateException on a cancelled timer; nulling it lets
            // the retry build a new Timer.
            cancelTimer();
            scheduleReading();
        }

    }

    /**
     * Clearing deviceOpen is what makes the next timer tick attempt a reopen.
     */
    private void closeDevice() {
        if(ftdiDevice != null) {
            ftdiDevice.close();
            ftdiDevice = null;
        }

        deviceOpen = false;
    }

    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Clears the flags first so the read loop and the timer chain stop at their next check, then
     * releases the timer and the device.
     */
    public void shutdown() {
        running = false;
        deviceOpen = false;
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if(ftdiDevice != null) {
            ftdiDevice.close();
            ftdiDevice = null;
        }

        try {
            // Waits for this thread's run method to finish, which returns once the first reading
            // is scheduled.
            join();
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        instance = null;
    }

    @Override
    public void run() {
        // Makes a second run call on the same object do nothing while it is still marked running.
        if(running) return;

        running = true;
        deviceOpen = false;
        ftdiDevice = null;

        scheduleReading();
    }
}
