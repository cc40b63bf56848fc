package com.galvedex.printerlib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the built-in (iMin) printer SDK's IminPrintUtils (not served here; no device). It
 * keeps in memory what it is asked to print: raw command bytes as given, text as UTF-8 bytes with a
 * line end, and a paper feed as ESC J n. Connecting needs a device; closing keeps what was printed.
 */
public class IminPrintUtils {

    /** How the printer is reached. */
    public enum PrintConnectType {
        BLUETOOTH
    }

    private static IminPrintUtils instance;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintConnectType connectType;
    private BluetoothDevice device;
    private int textSize = 24;
    private Typeface typeface = Typeface.DEFAULT;

    private IminPrintUtils() {
    }

    public static synchronized IminPrintUtils getInstance(Context context) {
        if (instance == null) {
            instance = new IminPrintUtils();
        }
        return instance;
    }

    /** Drops the current connection, if any. */
    public synchronized void closeConnection() {
        connectType = null;
        device = null;
    }

    public synchronized void connect(PrintConnectType type, BluetoothDevice device) throws IOException {
        if (type == null || device == null) {
            throw new IOException("No printer device to connect to");
        }
        this.connectType = type;
        this.device = device;
    }

    public synchronized void sendRawData(byte[] data) {
        if (data != null) printed.write(data, 0, data.length);
    }

    public synchronized void setTextSize(int size) {
        this.textSize = size;
    }

    public synchronized void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public synchronized void printText(String text) {
        byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
        printed.write(bytes, 0, bytes.length);
    }

    /** Prints what is buffered and feeds the paper by the given number of dots. */
    public synchronized void printAndFeedPaper(int dots) {
        printed.write(0x1B);
        printed.write('J');
        printed.write(Math.max(0, Math.min(dots, 255)));
    }

    /** Everything printed so far. */
    public synchronized byte[] getPrinted() {
        return printed.toByteArray();
    }
}
