/*
 * Runs a background thread that polls for a USB caller-ID device by vendor and product ID, opens
 * it and reads packets from endpoint 0 of its first interface. Each packet is decoded to text and
 * answered on endpoint 1: ENQ and ETB markers get ACK, packets that processCliPacket accepts or
 * skips get DCK, and parse failures get NAK. Accepted packets are parsed as SDMF or MDMF into the
 * shared type, dateTime, number and name fields, with a checksum-driven attempt to repair one bad
 * digit; a valid number becomes the current caller and is broadcast. The singleton is started with
 * run, drops its device through restartCallerId so the search starts again, and ends with
 * stopCallerId. Reads and writes share one lock.
 */
package caller;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Message;

import app.APP;
import app.APPLog;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;

import java.util.HashMap;

import app.message.MessageCommand;
import app.message.MessageFactory;

import model.Caller;

import service.ManagerServer;

import utility.CommonMethods;

public class CIDEasy extends Thread
{
    /**
     * Static and volatile so a stop from another thread is seen by the polling and reading loops;
     * run also checks it to refuse a second start.
     */
    private static volatile boolean running = false;
    private static final String TAG = "CallerID.CIDEasy";
    private static final String ACTION_USB_PERMISSION = "com.android.easyposterminal.USB_PERMISSION";

    /**
     * On the permission broadcast this only logs when permission was granted but the intent
     * carries no device; opening the device is left to the reading loop.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {

                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device == null) {
                            APPLog.W(TAG, "Permission denied for the device " + device);
                        }
                    }
                }
            }
        }
    };

    /**
     * findUsbDevice calls these after each search, and restartCallerId calls onDeviceNotFound when
     * it drops a device.
     */
    interface DeviceListener {
        void onDeviceFound();

        void onDeviceNotFound();
    }

    /**
     * Held by the read loop body and by writeData, so a reply transfer and a read never run at the
     * same time on the connection.
     */
    private final Object lock = new Object();
    private DeviceListener listener;
    private static CIDEasy instance = null;
    private UsbManager usbManager;

    private UsbDevice usbDevice = null;
    private UsbDeviceConnection usbConnection = null;

    /**
     * Written by parseSdmf and parseMdmf and read back by processCliPacket; each parse clears them
     * first, so values from one packet do not carry into the next.
     */
    private String dateTime = "";
    private String number = "";
    private String name = "";
    private byte[] ackMessage = new byte[]{0x41, 0x43, 0x4B, 0x0D, 0x0A}; //=ACK<CR><LF>
    private byte[] dckMessage = new byte[]{0x44, 0x43, 0x4B, 0x0D, 0x0A}; //=DCK<CR><LF>
    private byte[] nakMessage = new byte[]{0x4E, 0x41, 0x4B, 0x0D, 0x0A}; //NAK<CR><LF>
    private char type = 0;
    private boolean receiverRegistered = false;


    /**
     * Not synchronized. After stopCallerId clears instance, the next call builds a new object,
     * which is needed because a Thread can be started only once.
     */
    public static CIDEasy getInstance()
    {
        if(instance == null)
        {
            instance = new CIDEasy();
            instance.setName("AACIDEasy");
        }
        return instance;
    }

    private CIDEasy()
    {
        usbManager = (UsbManager) APP.getContext().getSystemService(Context.USB_SERVICE);
    }

    /**
     * An interrupt is swallowed here, so only clearing running stops the loops.
     */
    private void pauseFor(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void parseMdmf(byte[] bytes)
    {
        int count = 0;
        int errorPosition = 0;
        int errorCount = 0;
        // Expected end index: the length byte plus 4, clamped to the packet size; for example, a
        // length byte of 20 gives 24. Java bytes are signed, so a length byte of -4 gives 0 and
        // the method returns with the fields empty.
        int a = (int)bytes[2] + 4;

        type = (char)bytes[0];

        number = "";
        dateTime = "";
        name = "";

        if(a > bytes.length)
            a = bytes.length;

        if(a == 0)
            return;

        try
        {
            // One pass checks tags 0x01, 0x02 and 0x03 in that order, each followed by a length
            // byte and that many characters, so all three fields can be read in the same iteration
            // when they are adjacent.
            for (int i = 3; i < bytes.length; i++)
            {
                if (bytes[i] == 0x01)
                {
                    i++;
                    if (i < (a - 1))
                    {
                        count = bytes[i];
                        // Whatever the length byte says, exactly 8 characters are taken for the
                        // date field.
                        if (count != 8)
                            count = 8;

                        for (; count > 0 && count < a; count--)
                        {
                            i++;
                            char c = (char) bytes[i];
                            if (c < '0' || c > '9') {
                                // The first non-digit stores just its index, and each later one
                                // adds 10000 per earlier error; with bad characters at 12 and 15
                                // the value becomes 10015, which is past the packet, so no repair
                                // is tried.
                                errorPosition = errorCount * 10000 + i;
                                errorCount++;
                            }
                            dateTime += c;
                        }
                    }
                }

                if (i < bytes.length && bytes[i] == 0x02)
                {
                    i++;
                    if (i < (a - 1))
                    {
                        count = bytes[i];
                        // Keeps the number inside the expected length; for example, with i at 10
                        // and a at 24, at most 13 characters are read.
                        if (count > (a - i - 1))
                            count = a - i - 1;

                        for (; count > 0 && count < a; count--)
                        {
                            i++;
                            char c = (char) bytes[i];
                            if (c < '0' || c > '9') {
                                errorPosition = errorCount * 10000 + i;
                                errorCount++;
                            }
                            number += c;
                        }
                    }
                }

                if(i < bytes.length && bytes[i] == 0x03)
                {
                    i++;
                    if(i < (a-1))
                    {
                        count = (int)bytes[i];

                        // The name length is bounded only by a, so reading past the packet throws,
                        // and the rethrow reaches processCliPacket, which answers with NAK.
                        for(; count > 0 && count < a; count--)
                        {
                            i++;
                            char c = (char)bytes[i];
                            if(c < '0' || c > '9') {
                                errorPosition = errorCount * 10000 + i;
                                errorCount++;
                            }
                            name += c;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            APPLog.E(TAG, "analyzeMDMF() is failed! Exception! Message: " + ex.getMessage());
            throw ex;
        }

        // Remembers the bad character, lets repairDigit try digits in the packet, and accepts the
        // change only if the checksum now passes; replace swaps every occurrence of that character
        // in number.
        if(errorPosition > 0 && errorPosition < bytes.length)
        {
            char bad = (char) bytes[errorPosition];
            repairDigit(errorPosition, bytes);
            if(verifyCheckDigit(bytes))
                number = number.replace(bad, (char) bytes[errorPosition]);
        }
    }

    /**
     * Checks run in order, and the first match picks the reply. The ENQ and ETB markers are
     * matched as text anywhere in the packet. Returns true on every path.
     */
    private boolean handlePackage(byte[] bytes)
    {
        String str = toAsciiString(bytes);
        APPLog.I(TAG, String.format("Data: %s", str));

        if(str == null || str.isEmpty())
        {
            APPLog.W(TAG, "analyzePackage() | Empty data bytes!");
            return true;
        }

        if(str.contains("ENQ"))
        {
            writeData(ackMessage);
            return true;
        }

        if(str.contains("ETB"))
        {
            writeData(ackMessage);
            return true;
        }

        if(processCliPacket(bytes))
        {
            writeData(dckMessage);
            return true;
        }

        writeData(nakMessage);
        return true;
    }

    private void parseSdmf(byte[] bytes)
    {
        // Example: a length byte of 18 gives 22, so indices 3 to 20 are read: 3 to 10 go to
        // dateTime and 11 to 20 to number. Non-digits are recorded in the same way as in
        // parseMdmf.
        int a = (int)bytes[2] + 4;
        int errorPosition = 0;
        int errorCount = 0;
        type = (char)bytes[0];

        number = "";
        dateTime = "";
        name = "";

        try
        {
            for (int i = 3; i <= (a - 2) && i < bytes.length; i++)
            {
                char c = (char)bytes[i];
                if (c < '0' || c > '9') {
                    errorPosition = errorCount * 10000 + i;
                    errorCount++;
                }

                if (i < 11)
                    dateTime += (char) bytes[i];
                else
                    number += c;
            }
        }
        catch (Exception ex)
        {
            APPLog.E(TAG, "analyzeSDMF() is failed! Exception! Message: " + ex.getMessage());
            throw ex;
        }

        if(errorPosition > 0 && errorPosition < bytes.length)
        {
            char bad = (char) bytes[errorPosition];
            repairDigit(errorPosition, bytes);
            if(verifyCheckDigit(bytes))
                number = number.replace(bad, (char) bytes[errorPosition]);
        }
    }

    /**
     * Keeps only positive bytes. Bytes of 0x80 and above are negative in Java, so the MDMF format
     * byte and zero padding are dropped. Returns null for no input and an empty string when
     * nothing is kept, and handlePackage treats both the same way.
     */
    private String toAsciiString(byte[] bytes)
    {
        if(bytes == null || bytes.length == 0)
        {
            APPLog.W(TAG, "composeString() | Empty data bytes!");
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for(byte b : bytes)
        {
            if(b > 0)
                sb.append((char)b);
        }

        return sb.toString();
    }

    private void initCallerId()
    {
        APPLog.I(TAG, "initCallerID()");

        // The search first waits 10 seconds, so a device is found no sooner than 10 seconds after
        // start. The loop ends when a device is found, when running is cleared, or when the
        // configuration disables caller ID.
        while (usbDevice == null && running)
        {
            if(!AppConfig.Config.isCallerIDEnabled())
            {
                APPLog.W(TAG, "initCallerID() | CallerID is disabled!");
                stopCallerId();
                return;
            }

            pauseFor(10000);
            findUsbDevice();
        }

        if(!running)
        {
            APPLog.W(TAG, "initCallerID() | CallerID is stopped!");
            return;
        }

        APPLog.I(TAG, "initCallerID() | Usb device is found :)");

        // Endpoint 0 is used for reading; writeData sends on endpoint 1 of the same interface.
        UsbInterface usbInterface = usbDevice.getInterface(0);
        UsbEndpoint usbEndPoint = usbInterface.getEndpoint(0);

        // Counts consecutive open, claim or transfer failures; a successful claim resets it, and
        // more than 10 triggers a restart.
        int errorCount = 0;

        while (running)
        {
            if(!AppConfig.Config.isCallerIDEnabled())
            {
                APPLog.W(TAG, "initCallerID() | CallerID is disabled!");
                stopCallerId();
                return;
            }

            synchronized (lock)
            {
                try
                {
                    if(errorCount > 10)
                    {
                        APPLog.W(TAG, "initCallerID() | Too many connection errors! Caller is restarting...");
                        // run() starts initCallerId again once this call has returned and let go
                        // of the lock.
                        restartCallerId();
                        return;
                    }

                    if(usbDevice == null)
                    {
                        APPLog.W(TAG, "initCallerID() | USB device is null! Caller is restarting...");
                        restartCallerId();
                        return;
                    }

                    // The connection is kept across iterations and reopened only after an
                    // exception has cleared it, while the interface is claimed with force on every
                    // pass.
                    if(usbConnection == null)
                        usbConnection = usbManager.openDevice(usbDevice);

                    if(usbConnection == null)
                    {
                        errorCount++;
                        pauseFor(3000);
                        // continue skips the 500 ms pause below, so each failed attempt waits 3
                        // seconds instead.
                        continue;
                    }

                    if(!usbConnection.claimInterface(usbInterface, true))
                    {
                        errorCount++;
                        pauseFor(3000);
                        continue;
                    }

                    errorCount = 0;
                    int digitCount = usbEndPoint.getMaxPacketSize();

                    byte[] bytes = new byte[digitCount];

                    // The 50 ms timeout keeps each pass short. A negative result (timeout or
                    // error) skips handling, and the loop tries again.
                    int write = usbConnection.bulkTransfer(usbEndPoint, bytes, digitCount, 50);

                    if (write >= 0)
                    {
                        // Trims the buffer to the bytes received, so the parsers see the packet
                        // length rather than the endpoint's maximum packet size.
                        byte[] myBytes = new byte[write];

                        int j = 0;
                        for (int i = 0; i < write; i++) {
                            myBytes[j] = bytes[i];
                            j++;
                        }

                        // handlePackage writes replies through writeData, which takes the same
                        // lock. This works only because Java monitors are reentrant on the holding
                        // thread.
                        handlePackage(myBytes);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    // The connection is closed and cleared here so the next pass opens it again
                    // from the start.
                    if(usbConnection != null)
                    {
                        usbConnection.releaseInterface(usbInterface);
                        usbConnection.close();
                    }
                    usbConnection = null;

                    errorCount++;
                }
            }
            // The pause is outside the lock, so writeData on another thread can get in between
            // reads.
            pauseFor(500);
        }
    }

    private void findUsbDevice()
    {
        APPLog.I(TAG, "initUsbDevice()");

        // Cleared first, so any failed search leaves both null and initCallerId keeps polling.
        usbDevice = null;
        usbConnection = null;

        if(!AppConfig.Config.isCallerIDEnabled())
        {
            APPLog.W(TAG, "initUsbDevice() | CallerID is not enabled!");
            return;
        }

        try
        {
            if(usbManager == null)
            {
                usbManager = (UsbManager) APP.getContext().getSystemService(Context.USB_SERVICE);
                if(usbManager == null)
                {
                    APPLog.W(TAG, "initUsbDevice() | USB manager is null!");
                    return;
                }
            }

            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            if(deviceList == null || deviceList.size() == 0)
            {
                APPLog.W(TAG, "initUsbDevice() | No Usb device!");
                return;
            }

            for (UsbDevice device : deviceList.values())
            {
                // The first device whose product ID is 0x0001 and vendor ID is 0x1234 is taken;
                // any other attached devices are ignored.
                if (device.getProductId() == 0x0001 && device.getVendorId() == 0x1234)
                {
                    usbDevice = device;
                    if(listener != null)
                        listener.onDeviceFound();
                    break;
                }
            }

            if(usbDevice == null)
            {
                APPLog.W(TAG, "initUsbDevice() | Usb device not found!");
                if(listener != null)
                    listener.onDeviceNotFound();
                return;
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(APP.getContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // The receiver is registered once, the first time a device is found.
            if(!receiverRegistered)
            {
                APP.getContext().registerReceiver(usbPermissionReceiver, filter);
                receiverRegistered = true;
            }

            // Asks the system for access to the device. The reading loop does not wait for the
            // reply and tries to open the device at once.
            usbManager.requestPermission(usbDevice, pendingIntent);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

            usbDevice = null;
            usbConnection = null;
        }
    }

    /**
     * The Caller gets the current local time, not the time sent in the packet, which is only
     * logged. A missing or invalid number returns before any state changes.
     */
    private void onCallerReceived(char type, String dateTime, String number)
    {
        if(number == null || number.isEmpty())
        {
            APPLog.W(TAG, "onReceivedData() | Number is null!");
            return;
        }

        if(!CommonMethods.IsValidPhoneNumber(number))
        {
            APPLog.W(TAG, "onReceivedData() | Number is not valid!");
            return;
        }

        Caller caller = new Caller(type, TimeConfig.GetCurrentTime(DateFormatPattern.LocalFormat), number);
        APP.Config.setCurrentCaller(caller);
        Message message = MessageFactory.createBroadcastDefault(MessageCommand.BroadcastCallerChange);
        ManagerServer.sender.sendMessage(message);
        APPLog.I(TAG, "onReceivedData: " + type + ", DateTime : " +dateTime + ", Number : " + number);
    }

    /**
     * Does nothing when not running. Otherwise it closes the connection and clears the device, so
     * the search loop in initCallerId runs again when run calls it next.
     */
    private void restartCallerId()
    {
        APPLog.W(TAG, "restartCallerID()");

        if(!running)
        {
            APPLog.W(TAG, "restartCallerID() | CidEasy is not running!");
            return;
        }

        if(usbDevice != null)
        {
            if(listener != null)
                listener.onDeviceNotFound();

            try
            {
                if(usbConnection != null)
                {
                    UsbInterface usbInterface = usbDevice.getInterface(0);
                    usbConnection.releaseInterface(usbInterface);
                    usbConnection.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            usbConnection = null;
            usbDevice = null;
        }
    }

    /**
     * Tries the characters '0' to '9' (codes 48 to 57) at pos and stops at the first one that
     * makes the checksum pass. If none does, the byte is left as '9', which is why callers check
     * again. pos must lie between 1 and 63, matching the 64-byte packet limit.
     */
    private void repairDigit(int pos, byte[] b)
    {
        if(pos > 0 && pos < 64)
        {
            try
            {
                for(byte i = 48; i < 58; i++)
                {
                    b[pos] = i;

                    if(verifyCheckDigit(b))
                        break;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds bytes 1 to length-1 in byte arithmetic, so the sum wraps modulo 256, and compares its
     * negation with b[length]. For example, a sum of 0x37 needs a checksum byte of 0xC9. An index
     * past the array throws, and the method returns false.
     */
    private boolean verifyCheckDigit(byte[] b)
    {
        try
        {
            byte sum = 0;

            int length = (int)b[2] + 4;

            for(byte i = 1; i < length; i++)
                sum += b[i];

            // get the 2's complement, compare with checksum
            if ((byte)(256 - sum) == b[length])
            {
                return true;
            }

            return false;
        }
        catch(Exception ex)
        {
            APPLog.W(TAG, "testCheckDigit() is failed! Exception! Message: " + ex.getMessage());
        }
        return false;
    }

    private boolean processCliPacket(byte[] bytes)
    {
        // Packets shorter than 3 bytes, with a type outside 'A' to 'D', or longer than 64 bytes
        // return true without parsing, so handlePackage answers them with DCK.
        if(bytes.length < 3)
            return true;

        int a = (int)bytes[0];                  //Buffer[0] - SDMF/MDMF Type

        // Math.abs is applied to a signed byte: 0x80 is read as -128, and abs turns it into 128,
        // which equals 0x80.
        int format = Math.abs(bytes[1]);        //Buffer[1] - SDMF 0x04h; MDMF 0x80h

        int size = Math.abs(bytes[2]);

        if(size > bytes.length)
            size = bytes.length;

        //Checking compatability (A-D) type

        if(a < (int)'A' || a > (int)'D')
            return true;

        if(size > 64)                       //Messages of at most 64 bytes
            return true;

        try
        {
            // Cleared so that a packet with neither format does not report a number left from an
            // earlier packet; onCallerReceived then returns early.
            number = "";

            if(format == 0x80)
                parseMdmf(bytes);

            if(format == 0x04)
                parseSdmf(bytes);

            onCallerReceived(type, dateTime, number);
        }
        catch(Exception ex)
        {
            APPLog.W(TAG, "testCliPackage() is failed! Exception! Message: " + ex.getMessage());
            // The parsers rethrow their exceptions, so any parse failure ends here, and
            // handlePackage answers with NAK.
            return false;
        }

        return true;
    }

    private void writeData(byte[] data)
    {
        if (usbDevice == null)
        {
            APPLog.E(TAG, "writeData() | Usb connection is null!");
            return;
        }

        if (usbConnection == null)
        {
            APPLog.E(TAG, "writeData() | Usb connection is null!");
            return;
        }

        try
        {
            synchronized (lock)
            {
                UsbInterface usbInterface = usbDevice.getInterface(0);
                UsbEndpoint usbEndPoint = usbInterface.getEndpoint(1);
                // A timeout of 0 makes bulkTransfer wait with no time limit, and the lock is held
                // while it waits. Exceptions are only printed.
                usbConnection.bulkTransfer(usbEndPoint, data, data.length, 0);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clears running first so both loops end, then waits for the thread unless the call comes from
     * the thread itself, as it does when initCallerId sees caller ID disabled. join returns at
     * once on a thread that was never started.
     */
    public void stopCallerId()
    {
        APPLog.I(TAG, "stopSelf()");

        running = false;

        try
        {
            // a thread cannot wait for itself to end
            if (Thread.currentThread() != this)
                join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        if(usbConnection != null)
        {
            if(usbDevice != null)
                usbConnection.releaseInterface(usbDevice.getInterface(0));
            usbConnection.close();
        }

        if(receiverRegistered)
        {
            APP.getContext().unregisterReceiver(usbPermissionReceiver);
            receiverRegistered = false;
        }

        usbDevice = null;
        usbConnection = null;
        // findUsbDevice fetches the manager again if it finds it null.
        usbManager = null;

        // Clearing the singleton makes getInstance build a new thread for the next start.
        instance = null;
    }

    @Override
    public void run()
    {
        // A second call while the loop is active returns at once.
        if(running)
            return;

        if(!AppConfig.Config.isCallerIDEnabled())
        {
            APPLog.W(TAG, "run() | CallerID is disabled!");
            stopCallerId();
            return;
        }

        running = true;

        // A restart returns from initCallerId, and the search starts over here, so repeated
        // restarts neither deepen the stack nor keep the lock.
        while (running)
            initCallerId();
    }
}
