/*
 * Sends three-byte printer setting frames, each made of the byte 0x1D, a command byte and one
 * value, over three paths: an SPI device file written directly, a RawPrinter, or a UsbPort through
 * FrameUtil. Mode uses command 0x48 with values 0 to 3, speed uses 0x68 with 1 to 255, and gain
 * uses 0x77 with 2 to 6. Each value is range-checked, and an IllegalArgumentException is thrown
 * before anything is sent.
 */
package spi;

import android.os.Build;
import android.text.TextUtils;

import usb.UsbPort;
import util.FrameUtil;
import util.LogUtil;
import printer2.RawPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpiCommands {
    private static List<String> sCmdList = new ArrayList<>();

    /**
     * Returns true or throws and never returns false, so a caller's if block always runs once this
     * returns.
     */
    private static boolean checkRange(int value, int min, int max) {
        if (value < min || value > max)
            throw new IllegalArgumentException("Parameter invalid " + value);

        return true;
    }

    /**
     * Each int is cast to a byte, which keeps only its low eight bits, so 255 is stored as -1. The
     * range checks keep every value within one byte.
     */
    private static byte[] buildFrame(int... params) {
        byte[] buffer = new byte[params.length];
        for (int i = 0; i < params.length; i++) {
            int param = params[i];
            buffer[i] = (byte) param;
        }

        return buffer;
    }

    /**
     * Synchronized on the class, so frames from different threads are written one at a time. The
     * frame is logged first, even on devices whose model matches none of the listed names, where
     * nothing is written.
     */
    public synchronized static void writeFrame(byte[] frame) {
        LogUtil.log(Arrays.toString(frame), 1024);
        File file = null;
        if (TextUtils.equals("M2-203", Build.MODEL) || TextUtils.equals("M2", Build.MODEL)) {
            file = new File("/dev/spidev32765.0");
        } else if (TextUtils.equals("M2-202", Build.MODEL)) {
            file = new File("/dev/spidev32766.0");
        } else if (TextUtils.equals("M2-Pro", Build.MODEL)) {
            file = new File("/dev/spidev0.0");
        } else {
            return;
        }

        FileOutputStream fos = null;
        // The device file is opened fresh for each frame and closed in finally. Write errors are
        // only printed, so callers cannot tell whether the frame arrived.
        try {
            fos = new FileOutputStream(file);
            fos.write(frame);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param value 0~3
     */
    public static void setMode(int value) {
        if (checkRange(value, 0, 3)) {
            writeFrame(buildFrame(0x1D, 0x48, value));
        }
    }

    public static void sendMode(RawPrinter printer, int value) {
        if (checkRange(value, 0, 3)) {
            printer.printRawBytes(buildFrame(0x1D, 0x48, value));
        }
    }

    public static void writeMode(UsbPort port,int value){
        if (checkRange(value, 0, 3)) {
            // Unlike the other two paths, the values go to FrameUtil as separate ints rather than
            // as a built byte frame.
            FrameUtil.writeFrame(port,0x1D, 0x48, value);
        }
    }

    /**
     * @param param 1~255
     */
    public static void setSpeed(int param) {
        if (param < 1 || param > 255)
            throw new IllegalArgumentException("Parameter invalid " + param);
        writeFrame(buildFrame(0x1D, 0x68, param));
    }

    public static void sendSpeed(RawPrinter printer, int value) {
        if (value < 1 || value > 255)
            throw new IllegalArgumentException("Parameter invalid " + value);
        printer.printRawBytes(buildFrame(0x1D, 0x68, value));
    }

    public static void writeSpeed(UsbPort port,int value){
        if (value< 1 || value > 255)
            throw new IllegalArgumentException("Parameter invalid " + value);
        FrameUtil.writeFrame(port,0x1D, 0x68, value);
    }

    /**
     * @param param 2~6
     */
    public static void setGain(int param) {
        if (param < 2 || param > 6)
            throw new IllegalArgumentException("Parameter invalid " + param);
        writeFrame(buildFrame(0x1D, 0x77, param));
    }

    public static void sendGain(RawPrinter printer, int value) {
        if (value < 2 || value > 6)
            throw new IllegalArgumentException("Parameter invalid " + value);
        printer.printRawBytes(buildFrame(0x1D, 0x77, value));
    }

    public static void writeGain(UsbPort port,int value){
        if (value< 2 || value > 6)
            throw new IllegalArgumentException("Parameter invalid " + value);
            FrameUtil.writeFrame(port,0x1D, 0x77, value);
    }

    /**
     * 预留
     */
    public static void reserved(int param) {
    }
}
