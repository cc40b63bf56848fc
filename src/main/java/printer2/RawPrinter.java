/*
 * Checks at construction that the encoding name is supported, then keeps only the stream. Each
 * printRawBytes call logs the bytes, writes them and flushes.
 */
package printer2;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class RawPrinter {
    private OutputStream out = null;
    public RawPrinter(OutputStream out,String encoding) throws UnsupportedEncodingException {
        // Throws early when the encoding is not supported
        new OutputStreamWriter(out,encoding);
        this.out = out;
    }

    public void printRawBytes(byte[] bytes) {
        Log.d("imin_print_cmd", "printRawBytes==>" + Arrays.toString(bytes));
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
