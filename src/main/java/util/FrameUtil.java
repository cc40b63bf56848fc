package util;

import java.util.Arrays;

import usb.UsbPort;

/**
 * Writes a command frame of bytes (each int keeps its low eight bits) to a USB printer port.
 */
public class FrameUtil {

    public static void writeFrame(UsbPort port, int... params) {
        byte[] frame = new byte[params.length];
        for (int i = 0; i < params.length; i++)
            frame[i] = (byte) params[i];

        LogUtil.log(Arrays.toString(frame), 1024);
        port.write(frame);
    }
}
