/*
 * Drives receipt printers through a bound print service, holding three saved port settings and
 * sending ESC/POS byte streams as Base64 strings to that service. initialize() loads the saved
 * ports, registers the broadcast receivers, lists the accepted USB devices, writes the first
 * listed device name into the current port and then binds the service. The print service sends
 * back a binder, and PrinterServiceConnection uses it to open port 0. From then on, print(),
 * enableBeep(), enableCut() and openCashDrawer() push jobs through gpService, and disconnect()
 * closes the port and unbinds. Both receivers and the connect logic share the printerId field, and
 * connection-status broadcasts update the connected flag on the ports.
 */
package printer;

import app.print.setting.PaperWidth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.PlayerControl;

import app.APP;
import app.APPLog;
import app.print.base.PrintPageBase;
import app.print.base.PrinterCommands;
import app.print.base.PrintTextUtils;

import escpos.EscPosBuilder;
import escpos.PrinterStatus;

import port.FontProvider;

import com.menulux.pos.R;

import config.CustomerConfig;

import storage.PortStore;

import enums.LanguageCode;
import enums.PrinterCodePage;
import enums.ResolutionType;
import enums.TextCharset;

import ipc.IGpService;

import listeners.InitCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.ArrayUtils;

public class GPrinterPort
{
    /**
     * Three port settings, indexed by printer id; filled from PortStore in initPortParams.
     */
    private final FontProvider[]   ports;
    /**
     * Device names collected by loadUsbDeviceList; configureCurrentPort reads only element 0 as
     * the port address.
     */
    private final ArrayList<String>deviceNames;
    private InitCallback           listener;

    private PrinterServiceConnection serviceConnection = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; every print, command and
     * reset call goes through it.
     */
    private IGpService               gpService;
    /**
     * Last id passed to connectOrDisconnectPrinter; configureCurrentPort and aclDisconnectReceiver
     * act on this index.
     */
    private int                      printerId         = 0;
    /**
     * Starting connected flag for each port, indexed like ports, so it needs at least three
     * entries.
     */
    private final boolean[]    autoConnect;

    /**
     * ACL_DISCONNECTED Broadcast Receiver'i.
     */
    private final BroadcastReceiver aclDisconnectReceiver = new BroadcastReceiver()

    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            if (action != null)
            {
                // The filter registered in registerAclDisconnectReceiver adds only
                // ACTION_ACL_DISCONNECTED. When it matches, the printer at the current printerId
                // is reset.
                if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED))
                {
                    try
                    {
                        gpService.reset(printerId);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        APPLog.E("GPrinter.OpenPrinterPort", "BroadcastReceiver().onReceive() | E: " + e.getMessage());
                    }

                }
            }
        }
    };

    /**
     * Handles printer connection status broadcasts.
     */
    private final BroadcastReceiver statusReceiver        = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if (intent.getAction() != null)
                {
                    if ("action.connect.status".equals(intent.getAction()))
                    {
                        try
                        {
                            int type      = intent.getIntExtra("connect.status", 0);
                            // This local printerId shadows the field and only selects which entry
                            // of ports to update; both extras fall back to 0 when missing.
                            int printerId = intent.getIntExtra("printer.id", 0);

                            // Bounds check against the three ports, so an id of 3 or more is
                            // ignored rather than indexing past the array.
                            if (ports != null && ports.length > printerId)
                            {
                                // Codes 0 and 2 clear the connected flag, 5 sets it, and 4 only
                                // logs; any other code leaves the port untouched.
                                switch (type)
                                {
                                    case 0:
                                        ports[printerId].setConnected(false);
                                        APPLog.I("GPrinter.OpenPrinterPort", "Status: Connected!");
                                        break;
                                    case 2:
                                        ports[printerId].setConnected(false);
                                        APPLog.I("GPrinter.OpenPrinterPort", "Status: Connecting..." + type);
                                        break;
                                    case 5:
                                        ports[printerId].setConnected(true);
                                        APPLog.I("GPrinter.OpenPrinterPort", "Status: Stop!");
                                        break;
                                    case 4:
                                        APPLog.I("GPrinter.OpenPrinterPort", "Status: Not GPrinter!");
                                        break;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            APPLog.E("GPrinter.OpenPrinterPort", "BroadcastReceiver.onReceive() | E: " + e.getMessage());
                        }
                    }
                }
            }
        }
    };

    public GPrinterPort(boolean autoConnect[])
    {
        APPLog.I("GPrinter.OpenPrinterPort", "USB | OpenPrinterPort()");
        // The array is kept by reference, not copied, and initPortParams reads entries 0 to 2 from
        // it.
        this.autoConnect = autoConnect;
        ports = new FontProvider[3];
        deviceNames = new ArrayList<>();
    }

    /**
     * A port counts as configured only when its type is 2 and it has a non-empty address; a null
     * port is never configured.
     */
    private boolean isPortConfigured(FontProvider port)
    {
        boolean config = false;

        if (port == null)
            return false;

        if (port.getType() == 2)
        {
            final String add = port.getAddress();

            if ((add != null) && (!add.equals("")))
            {
                config = true;
            }
        }

        return config;
    }

    /**
     * Accepts a device only when its vendor id and product id form one of the listed pairs. The
     * fourth vendor id accepts six product ids, the multiples of 256 from 256 to 1536.
     */
    private boolean isSupportedUsbDevice(UsbDevice device)
    {
        if (device == null)
            return false;

        final int pid = device.getProductId();
        final int vid = device.getVendorId();

        APPLog.I("GPrinter.OpenPrinterPort", "checkUsbDevicePidVid() | Pid: " + pid + " Vid: " + vid);

        // only the accepted vendor/product id pairs pass
        switch (vid)
        {
            case 6790:
            {
                if (pid == 30084)
                {
                    return true;
                }

                break;
            }
            case 34918:
            {
                if (pid == 256)
                {
                    return true;
                }

                break;
            }
            case 1137:
            {
                if (pid == 85)
                {
                    return true;
                }

                break;
            }
            case 26728:
            {
                if (pid == 256 || pid == 512 || pid == 768 || pid == 1024 || pid == 1280 || pid == 1536)
                {
                    return true;
                }

                break;
            }
        }

        return false;
    }

    /**
     * Toggles the port for printerId: a closed, configured port is reset and then opened with
     * submitOrder, while an open port is reset, which closes it. An unconfigured closed port is
     * left as it is.
     */
    private void connectOrDisconnectPrinter(int printerId)
    {
        if (ports == null || ports.length <= printerId)
        {
            APPLog.W("GPrinter.OpenPrinterPort", "connectOrDisConnectToDevice() | PrinterID not valid: " + printerId);
            return;
        }

        // Stored before any service call so the receivers and configureCurrentPort act on this
        // same port.
        this.printerId = printerId;

        try
        {
            boolean open = ports[printerId].isOpen();

            if (!open)
            {
                if (isPortConfigured(ports[printerId]))
                {
                    try
                    {
                        // Resets before opening; a failed reset is only printed and the open
                        // attempt still goes ahead.
                        gpService.reset(printerId);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }

                    // open the printer port
                    int rel = 0;

                    if (ports[printerId].getType() == 2)
                    {
                        try
                        {
                            rel = gpService.submitOrder(this.printerId, ports[this.printerId].getType(), ports[this.printerId].getAddress(), 0);
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    try
                    {
                        // The service return value is read as an ERROR_CODE ordinal. An ordinal
                        // out of range throws, and the catch below logs it.
                        PrinterStatus.ERROR_CODE code = PrinterStatus.ERROR_CODE.values()[rel];

                        if (code != PrinterStatus.ERROR_CODE.SUCCESS)
                        {
                            // Only DEVICE_ALREADY_OPEN marks the port connected here; on SUCCESS
                            // the flag is left for the status broadcast to update.
                            if (code == PrinterStatus.ERROR_CODE.DEVICE_ALREADY_OPEN)
                            {
                                ports[printerId].setConnected(true);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        APPLog.E("GPrinter.OpenPrinterPort", "connectOrDisConnectToDevice() | E: " + e.getMessage());
                    }
                }
            }
            else
            {
                try
                {
                    gpService.reset(printerId);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                    APPLog.E("GPrinter.OpenPrinterPort", "connectOrDisConnectToDevice() | E: " + e.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "connectOrDisConnectToDevice() | E: " + e.getMessage());
        }
    }

    /**
     * Usb cihazlarından, bizim kabul etğimiz cihazları deviceNames listesine ekler.
     */
    private void loadUsbDeviceList()
    {
        // Entries are appended and never cleared, so calling this again adds the same names a
        // second time.
        try
        {
            UsbManager mUsbManager = (UsbManager) APP.getContext().getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            // With no USB devices at all, a placeholder text is added, so deviceNames.get(0) later
            // reads that text as the address. If devices exist but none is accepted, the list
            // stays empty.
            if (deviceList.size() > 0)
            {
                while (deviceIterator.hasNext())
                {
                    final UsbDevice device = deviceIterator.next();

                    if (isSupportedUsbDevice(device))
                    {
                        deviceNames.add(device.getDeviceName());
                    }
                }
            }
            else
            {
                String s = APP.getContext().getResources().getText(R.string.none_usb_device).toString();
                deviceNames.add(s);
                APPLog.I("GPrinter.OpenPrinterPort", "getUsbDeviceList() | No device found!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "getUsbDeviceList() | E: " + e.getMessage());
        }
    }

    /**
     * Binds to the GpPrintService.
     */
    private void bindPrintService()
    {
        try
        {
            // Binding is asynchronous, so gpService stays unset until onServiceConnected runs;
            // calls made before that have no service object.
            serviceConnection = new PrinterServiceConnection();
            // Explicit action plus package, so the intent resolves only to the service inside this
            // app package.
            Intent intent = new Intent("com.menulux.pos.GpPrintService");
            intent.setPackage("com.menulux.pos");
            APP.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "initConnection() | E: " + e.getMessage());
        }
    }

    /**
     * 3 port objesinin niteliklerini ayarlar.
     */
    private void initPortParams()
    {
        // One pass for each of the three ports; a failure on one index is logged and the loop goes
        // on to the next.
        for (int i = 0; i < 3; i++)
        {
            try
            {
                PortStore store = new PortStore(APP.getContext());
                // The fresh instance is overwritten by store.load on the next line. It remains in
                // the array only if load throws.
                ports[i] = new FontProvider();
                ports[i] = store.load("" + i);
                // Throws when autoConnect has fewer than three entries; the catch logs it and
                // leaves that port with its loaded flag.
                ports[i].setConnected(autoConnect[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                APPLog.E("GPrinter.OpenPrinterPort", "initPortParam() | E: " + e.getMessage());
            }
        }
    }

    /**
     * Sadece 1 adet port objesini initialize eder.
     */
    private void configureCurrentPort(boolean connected)
    {
        try
        {
            // Throws when deviceNames is empty; the catch below logs it and leaves the current
            // port unchanged.
            final String address = deviceNames.get(0);
            ports[printerId].setType(2);
            ports[printerId].setPort(9100);
            ports[printerId].setAddress(address);
            ports[printerId].setConnected(connected);

            // Saved only when the address is non-empty. The old entry is deleted before saving, so
            // one record is kept per printer id.
            if (isPortConfigured(ports[this.printerId]))
            {
                PortStore store = new PortStore(APP.getContext());
                store.delete("" + printerId);
                store.save(printerId, ports[printerId]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "initPortParameters() | E: " + e.getMessage());
        }
    }

    private void unbindPrintService()
    {
        try
        {
            // Unregisters the status receiver, then unbinds only if bindPrintService created a
            // connection.
            LocalBroadcastManager.getInstance(APP.getContext()).unregisterReceiver(statusReceiver);

            if (serviceConnection != null)
            {
                APP.getContext().unbindService(serviceConnection);
            }
        }
        catch (Exception e)
        {
            APPLog.E("GPrinter.OpenPrinterPort", "onDestroy() | E: " + e.getMessage());
        }
    }

    /**
     * Builds a left-aligned Font A job for the narrow paper width: mode 0, code page for the
     * language, then the text bytes, then mode 4. It sends the job to printer 0 and returns true
     * only when the service reports SUCCESS.
     */
    private boolean printNarrow(String localItem, LanguageCode language)
    {
        final EscPosBuilder builder = new EscPosBuilder();
        final TextCharset tChars    = TextCharset.GetCharset(language);
        String             printText;

        try
        {
            // The six leading spaces are removed again by the trim() call before the text is
            // encoded.
            printText = "      " + localItem.trim();

            builder.setMode((byte) 0);
            builder.setAlignment(EscPosBuilder.Alignment.LEFT);
            builder.setTextStyle(EscPosBuilder.FontType.FONTA, EscPosBuilder.Flag.OFF, EscPosBuilder.Flag.OFF, EscPosBuilder.Flag.OFF, EscPosBuilder.Flag.OFF);
            builder.write(PrinterCommands.getCodePageCommand(PrinterCodePage.GetCodePage(language)));
        }
        catch (Exception e)
        {
            APPLog.E("GPrinter.OpenPrinterPort", "printPageNarrow() | E: " + e.getMessage());
            return false;
        }

        try
        {
            // Encoding uses the charset that matches the language. If the encoding fails, the text
            // and the closing mode are left out, but the bytes already built are still sent.
            builder.write(printText.trim().getBytes(tChars.getCharset()));
            builder.setMode((byte) 4);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "printPageNarrow() | E: " + e.getMessage());
        }

        try
        {
            // The Byte list is unboxed to a byte array and Base64-encoded, because the service
            // takes the job as a string.
            String str = Base64.encodeToString(ArrayUtils.toPrimitive(builder.getByteList().toArray(new Byte[0])), Base64.DEFAULT);
            int r = gpService.verifyCode(0, str);
            // As in connectOrDisconnectPrinter, the return value is read as an ERROR_CODE ordinal,
            // and any result other than SUCCESS makes this method return false.
            PrinterStatus.ERROR_CODE rel = PrinterStatus.ERROR_CODE.values()[r];

            if (rel != PrinterStatus.ERROR_CODE.SUCCESS)
            {
                APPLog.I("GPrinter.OpenPrinterPort", "Print Page Error" + PrinterStatus.getErrorText(rel));
                return false;
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "printPageNarrow() | E: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Wide-paper counterpart of printNarrow: an optional centered logo, then centered text between
     * mode 2 and mode 6, sent to printer 0 the same way.
     */
    private boolean printWide(String localItem, PlayerControl page, LanguageCode language)
    {
        final EscPosBuilder builder = new EscPosBuilder();
        final TextCharset tChars    = TextCharset.GetCharset(language);
        String printText;

        try
        {
            // Fifteen leading spaces are added, and trim() removes them again before encoding.
            printText = "               " + localItem.trim();

            // The logo is printed only while page.isBuffering() is true. A missing logo file
            // is skipped without error, and the resolution comes from page.getState().
            if (page.isBuffering())
            {
                builder.setAlignment(EscPosBuilder.Alignment.CENTER);
                APPLog.I("GPrinter.OpenPrinterPort", "Printer Logo");
                String path = CustomerConfig.GetCustomer().getLogoPath();

                File image = new File(path);

                if (image.exists())
                {
                    int resolutionType = ResolutionType.GetResolution(page.getState());
                    builder.addBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()), resolutionType, 0);
                }
            }

        }
        catch (Exception e)
        {
            // Any failure while reading the page or loading the logo ends the job here with false,
            // before anything is sent.
            APPLog.E("GPrinter.OpenPrinterPort", "printPageWide() | E: " + e.getMessage());
            return false;
        }

        try
        {
            builder.setMode((byte) 2);
            builder.setAlignment(EscPosBuilder.Alignment.CENTER);
            builder.setTextStyle(EscPosBuilder.FontType.FONTA, EscPosBuilder.Flag.OFF, EscPosBuilder.Flag.OFF, EscPosBuilder.Flag.OFF, EscPosBuilder.Flag.OFF);
            builder.write(PrinterCommands.getCodePageCommand(PrinterCodePage.GetCodePage(language)));
            // As in printNarrow, a failed encoding drops the text and the closing mode, but the
            // logo and the commands already built are still sent.
            builder.write(printText.trim().getBytes(tChars.getCharset()));
            builder.setMode((byte) 6);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "printPageWide() | E: " + e.getMessage());

        }

        try
        {
            String str = Base64.encodeToString(ArrayUtils.toPrimitive(builder.getByteList().toArray(new Byte[0])), Base64.DEFAULT);
            int r = gpService.verifyCode(0, str);
            // The return code is read by ordinal; any result other than SUCCESS logs the error
            // text and returns false.
            PrinterStatus.ERROR_CODE rel = PrinterStatus.ERROR_CODE.values()[r];

            if (rel != PrinterStatus.ERROR_CODE.SUCCESS)
            {
                APPLog.I("GPrinter.OpenPrinterPort", "Print Page Error" + PrinterStatus.getErrorText(rel));
                return false;
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "printPageWide() | E: " + e.getMessage());
            return false;
        }

        return true;
    }

    private void registerAclDisconnectReceiver()
    {
        try
        {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
            // inside this process reach the receiver.
            LocalBroadcastManager.getInstance(APP.getContext()).registerReceiver(aclDisconnectReceiver, intentFilter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "registerBoothCloseBroadcast() | E: " + e.getMessage());
        }
    }

    private void registerStatusReceiver()
    {
        try
        {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.connect.status");
            // Listens for "action.connect.status", the action that statusReceiver checks before
            // reading connect.status and printer.id.
            LocalBroadcastManager.getInstance(APP.getContext()).registerReceiver(statusReceiver, intentFilter);
        }
        catch (Exception e)
        {
            APPLog.E("GPrinter.OpenPrinterPort", "registerBroadcast() | E: " + e.getMessage());
            return;
        }
    }

    /**
     * Sends the settings command to printer 0; the service result code is not checked.
     */
    public void enableBeep()
    {
        try
        {
            byte[] b = PrinterCommands.getSettingsCommand();
            String s = Base64.encodeToString(b, Base64.DEFAULT);
            gpService.verifyCode(0, s);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "BeepEnable() | E: " + e.getMessage());
        }
    }

    // Cut 
    public void enableCut()
    {
        try
        {
            byte[] data = PrinterCommands.getPartialCutCommand();
            String encoded = Base64.encodeToString(data, Base64.DEFAULT);
            gpService.verifyCode(0, encoded);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "CutEnable() | E: " + e.getMessage());
        }
    }

    /**
     * Marks the current port connected and saves it, then toggles port 0 so an open port is reset,
     * and unbinds last. The service must still be bound while the toggle runs.
     */
    public void disconnect()
    {
        try
        {
            configureCurrentPort(true);
            connectOrDisconnectPrinter(0);
            unbindPrintService();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "disconnected() | E: " + e.getMessage());
            return;
        }
    }

    /**
     * Sends the cash drawer command to printer 0; the service result code is not checked.
     */
    public void openCashDrawer()
    {
        try
        {
            byte[] data = PrinterCommands.getCashDrawerCommand();
            String encoded = Base64.encodeToString(data, Base64.DEFAULT);
            gpService.verifyCode(0, encoded);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "openCashDrawer() | E: " + e.getMessage());
        }
    }

    /**
     * The title is converted with toAsciiTurkish and its tags are stripped before printing. Wide
     * paper goes to printWide and every other width to printNarrow.
     */
    public boolean print(PlayerControl page, PaperWidth paperWidth, LanguageCode language)
    {
        String localItem = PrintPageBase.stripTags(PrintTextUtils.toAsciiTurkish(page.getTitle()));

        try
        {
            if (paperWidth == PaperWidth.Wide)
            {
                return printWide(localItem, page, language);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APPLog.E("GPrinter.OpenPrinterPort", "print() | E: " + e.getMessage());
        }

        return printNarrow(localItem, language);
    }

    /**
     * Event Listener Methods
     */
    public void setListener(InitCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Order matters here: ports must be loaded and the device list built before
     * configureCurrentPort writes to ports[printerId] from deviceNames[0]. The receivers are
     * registered before binding so they catch status broadcasts from the first open.
     */
    public void initialize()
    {
        initPortParams();
        registerStatusReceiver();
        registerAclDisconnectReceiver();
        loadUsbDeviceList();
        // printerId is still 0 unless a connect has already run, so the first port is written and
        // saved as not connected.
        configureCurrentPort(false);
        // Binding comes last, because onServiceConnected opens port 0 at once, using the settings
        // prepared above.
        bindPrintService();
    }

    /**
     * @Class: PrinterServiceConnection
     *
     * @Description: Connect logic to printer control service(GpPrintService)
     */
    class PrinterServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            gpService = IGpService.GpServiceStub.asInterface(service);

            // The listener is told only after the toggle call has been made on port 0; the open
            // result itself arrives later through statusReceiver.
            connectOrDisconnectPrinter(0);

            if (listener != null)
            {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // From here on, service calls have no service object until the next connection sets
            // gpService again.
            gpService = null;

            if (listener != null)
            {
                listener.onDisconnected();
            }
        }
    }
}
