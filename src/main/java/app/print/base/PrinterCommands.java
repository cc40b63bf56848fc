/*
 * Builds raw printer command byte arrays, some as fixed literals and others by driving an
 * EscPosBuilder and unboxing its Byte list into a byte[] with ArrayUtils.toPrimitive. Every method
 * is static and stateless, so callers concatenate the returned arrays in whatever order they send
 * them. The methods for image and QR data return null on missing input instead of an empty array.
 * The print-mode methods share one three-byte form and differ only in the last byte.
 */
package app.print.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import escpos.EscPosBuilder;
import enums.PrinterCodePage;
import enums.ResolutionType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

public class PrinterCommands {

    public static byte[] getSettingsCommand() {
        return new byte[]{0x1D, 0x53, 0x1B, 0x42, 3, 1};
    }

    /**
     * Only an alignment command is put into a fresh builder, so the result holds just the bytes
     * the builder emits for center alignment.
     */
    public static byte[] getCenterAlignBytes() {
        EscPosBuilder builder = new EscPosBuilder();
        builder.setAlignment(EscPosBuilder.Alignment.CENTER);
        return ArrayUtils.toPrimitive(builder.getByteList().toArray(new Byte[0]));
    }

    public static byte[] getPartialCutCommand() {
        return new byte[]{0x1D, 0x56, 0x31};
    }

    /**
     * The third byte starts at 0, so OR-ing 0x10 leaves it exactly 0x10.
     */
    public static byte[] getDoubleHeightCommand() {
        byte[] commandBytes = new byte[3];
        commandBytes[0] = 0x1B;
        commandBytes[1] = 0x21;
        commandBytes[2] |= 0x10;
        return commandBytes;
    }

    public static byte[] getCashDrawerCommand() {
        return new byte[]{0x1B, 0x70, 0x00, 0x19, (byte)0xFA};
    }

    /**
     * Turning the flag off does not return a separate "off" value but the full normal-mode array,
     * 0x1B 0x21 0x00.
     */
    public static byte[] getUnderlineCommand(boolean unlineOn) {
        if (!unlineOn) {
            return getNormalModeCommand();
        } else {
            return new byte[]{0x1B, 0x21, 0x08};
        }
    }

    /**
     * When small is false the small flag adds nothing and the result is the same as
     * getUnderlineCommand; when small is true and underline is set, 0x20 | 8 gives a third byte of
     * 0x28.
     */
    public static byte[] getPrintModeCommand(boolean underline, boolean small) {
        if (!small) {
            return getUnderlineCommand(underline);
        }

        byte[] commandBytes = {0x1B, 0x21, 0x20};
        if (underline) {
            commandBytes[2] |= 8;
        }
        return commandBytes;
    }

    /**
     * The barcode text is copied in with String.getBytes using the platform default charset,
     * followed by a 0x00 terminator and then 0x1B 0x64 0x05; a null barcode throws
     * NullPointerException at getBytes.
     */
    public static byte[] getBarcodeCommand(String barcode) {
        ArrayList<Byte> bytes = new ArrayList<>();
        bytes.add((byte)0x1D);
        bytes.add((byte)0x77); // bar width
        bytes.add((byte)0x02);
        bytes.add((byte)0x1D);
        bytes.add((byte)0x68); // height of BC
        bytes.add((byte)0x32);
        bytes.add((byte)0x1D);
        bytes.add((byte)0x6B); // print barcode
        bytes.add((byte)0x04);
        bytes.addAll(new ArrayList<>(Arrays.asList(ArrayUtils.toObject(barcode.getBytes()))));
        bytes.add((byte)0x00);
        bytes.add((byte)0x1B);
        bytes.add((byte)0x64);
        bytes.add((byte)0x05);

        return ArrayUtils.toPrimitive(bytes.toArray(new Byte[0]));
    }

    /**
     * A null file gives null; BitmapFactory.decodeFile returns null when the file cannot be
     * decoded, and that null is passed on to addBitmap unchecked. The alignment and two-line feed
     * bytes come after the image bytes in the output.
     */
    public static byte[] getImageCommand(File file, ResolutionType resolutionType) {
        if (file == null) {
            return null;
        }
        int resolution = ResolutionType.GetResolution(resolutionType);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        EscPosBuilder builder = new EscPosBuilder();
        builder.addBitmap(bitmap, resolution, 0);
        builder.setAlignment(EscPosBuilder.Alignment.CENTER);
        builder.feedLines((byte)2);
        return ArrayUtils.toPrimitive(builder.getByteList().toArray(new Byte[0]));
    }

    /**
     * Null or empty data gives null, not an empty array. The data is set before the size, and
     * printQrCode is called only after both, so all three commands come before the alignment and
     * four-line feed bytes.
     */
    public static byte[] getQrCodeCommand(String qrCodeData) {
        if (qrCodeData == null || qrCodeData.isEmpty()) {
            return null;
        }

        EscPosBuilder builder = new EscPosBuilder();
        builder.setQrCodeData(qrCodeData);

        // QR code size
        builder.setQrCodeSize((byte)4);
        builder.printQrCode();
        builder.setAlignment(EscPosBuilder.Alignment.CENTER);
        builder.feedLines((byte)4);
        return ArrayUtils.toPrimitive(builder.getByteList().toArray(new Byte[0]));
    }

    /**
     * A null code page, or any enum constant not listed in the switch, leaves the third byte at
     * its default 0.
     */
    public static byte[] getCodePageCommand(PrinterCodePage codePage) {
        byte[] commandBytes = new byte[3];
        commandBytes[0] = 0x1B;
        commandBytes[1] = 0x74;

        if (codePage == null) {
            return commandBytes;
        }

        switch (codePage) {
            case Katakana_Japan:
                commandBytes[2] = 0x01;
                break;
            case PC850_Multilingual:
                commandBytes[2] = 0x02;
                break;
            case PC860_Portoguese:
                commandBytes[2] = 0x03;
                break;
            case PC861_Icelandic:
                commandBytes[2] = 0x38;
                break;
            case PC863_Canadian:
                commandBytes[2] = 0x39;
                break;
            case PC865_Nordic:
                commandBytes[2] = 0x3A;
                break;
            case PC855_Bulgarian:
                commandBytes[2] = 0x3C;
                break;
            case PC857_Turkey:
            // Both of these enum constants map to the same value, 0x3D.
            case PC857_German:
                commandBytes[2] = 0x3D;
                break;
            case PC862_Hebrew:
                commandBytes[2] = 0x3E;
                break;
            case PC864_Arabic:
                commandBytes[2] = 0x3F;
                break;
            case PC737_Greek:
                commandBytes[2] = 0x40;
                break;
            case PC772_Lithuanian:
                commandBytes[2] = 0x44;
                break;
            case PC874_Thai:
                commandBytes[2] = 0x46;
                break;
            case PC866_Russian:
                commandBytes[2] = 0x49;
                break;
            case PC1098_Iran:
                commandBytes[2] = 0x0A;
                break;
        }

        return commandBytes;
    }

    /**
     * getUnderlineCommand also returns this array when underlining is off.
     */
    public static byte[] getNormalModeCommand() {
        byte[] commandBytes = new byte[3];
        commandBytes[0] = 0x1B;
        commandBytes[1] = 0x21;
        commandBytes[2] = 0x00;

        return commandBytes;
    }
}
