package escpos;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The ESC/POS command builder of the print drivers (also imported as b2.EscPosBuilder): collects
 * ESC/POS command bytes in order.
 */
public class EscPosBuilder {

    public enum Alignment {
        LEFT(0), CENTER(1);

        final int value;

        Alignment(int value) {
            this.value = value;
        }
    }

    public enum FontType {
        FONTA, FONTB
    }

    public enum Flag {
        OFF, ON
    }

    private final List<Byte> bytes = new ArrayList<>();

    private void add(int... values) {
        for (int v : values) bytes.add((byte) v);
    }

    public void write(byte[] data) {
        for (byte b : data) bytes.add(b);
    }

    /** ESC ! n: print mode bits as given. */
    public void setMode(byte mode) {
        add(0x1B, 0x21, mode);
    }

    /** ESC a n */
    public void setAlignment(Alignment alignment) {
        add(0x1B, 0x61, alignment.value);
    }

    /** ESC ! n from the font and the emphasized, double height, double width and underline flags. */
    public void setTextStyle(FontType font, Flag emphasized, Flag doubleHeight, Flag doubleWidth, Flag underline) {
        int mode = 0;
        if (font == FontType.FONTB) mode |= 0x01;
        if (emphasized == Flag.ON) mode |= 0x08;
        if (doubleHeight == Flag.ON) mode |= 0x10;
        if (doubleWidth == Flag.ON) mode |= 0x20;
        if (underline == Flag.ON) mode |= 0x80;
        add(0x1B, 0x21, mode);
    }

    /** ESC d n: prints and feeds n lines. */
    public void feedLines(byte lines) {
        add(0x1B, 0x64, lines);
    }

    /**
     * GS v 0: the bitmap scaled to width dots (kept when width is 0 or less), as black dots where
     * a pixel is dark and not transparent; mode is the raster mode byte (0 normal).
     */
    public void addBitmap(Bitmap bitmap, int width, int mode) {
        if (bitmap == null) return;
        if (width > 0 && bitmap.getWidth() != width) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (w + 7) / 8;
        add(0x1D, 0x76, 0x30, mode, rowBytes & 0xFF, (rowBytes >> 8) & 0xFF, h & 0xFF, (h >> 8) & 0xFF);
        for (int y = 0; y < h; y++) {
            for (int bx = 0; bx < rowBytes; bx++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = bx * 8 + bit;
                    if (x >= w) break;
                    int c = bitmap.getPixel(x, y);
                    int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    if (Color.alpha(c) > 127 && lum < 128) b |= 0x80 >> bit;
                }
                add(b);
            }
        }
    }

    /** GS ( k, function 180: stores the QR code data (UTF-8). */
    public void setQrCodeData(String data) {
        byte[] d = data.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int len = d.length + 3;
        add(0x1D, 0x28, 0x6B, len & 0xFF, (len >> 8) & 0xFF, 0x31, 0x50, 0x30);
        write(d);
    }

    /** GS ( k, function 167: module size in dots. */
    public void setQrCodeSize(byte size) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, size);
    }

    /** GS ( k, function 181: prints the stored QR code. */
    public void printQrCode() {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
    }

    public List<Byte> getByteList() {
        return bytes;
    }
}
