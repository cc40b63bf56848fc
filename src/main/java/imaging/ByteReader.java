package imaging;

import java.io.IOException;
import java.io.InputStream;

class ByteReader {
  /**
   * Reads readCount bytes from InputStream io and retrieves it as an unsigned int.
   * @param io The input stream to read from.
   * @param readCount The number of bytes to read.
   * @param littleEndian Whether this should be read in little-endian order.
   * @return the unsigned bytes as an int.
   * @throws IOException
   */
  public static int readUnsignedBytes(InputStream io, int readCount, boolean littleEndian)
      throws IOException {
    int toReturn = 0;
    for (int i = 0; i < readCount; i++) {
      int currentInt = io.read();
      if (currentInt == -1) {
        throw new IOException("no more bytes");
      }
      if (littleEndian) {
        toReturn |= (currentInt & 0xFF) << (i * 8);
      } else {
        toReturn = (toReturn << 8) | (currentInt & 0xFF);
      }
    }

    return toReturn;
  }
}
