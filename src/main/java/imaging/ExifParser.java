package imaging;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import com.facebook.common.logging.FLog;

/**
 * Utility class used to parse the orientation from EXIF data in an InputStream.
 */
class ExifParser {

  private static final Class<?> TAG = ExifParser.class;

  // TIFF Header markers
  public static final int LITTLE_ENDIAN_TAG_MARKER = 0x49492A00;
  public static final int BIG_ENDIAN_TAG_MARKER = 0x4D4D002A;
  public static final int IFD_TAG_ORIENTATION = 0x0112;

  // JPEG section markers
  public static final int MARKER_SOI = 0xD8;
  public static final int MARKER_APP1 = 0xE1;
  public static final int MARKER_SOFn = 0x00C0;
  public static final int MARKER_SOS = 0xDA;
  public static final int MARKER_TEM = 0x01;
  public static final int MARKER_EOI = 0xD9;

  // JPEG section markers for start-of-frame markers. All markers in the closed range
  // [0xC0, 0xCF] are SOF markers except for 0xC4, 0xC8, 0xCC.
  public static final int MARKER_SOF0 = 0xC0;
  public static final int MARKER_SOF1 = 0xC1;
  public static final int MARKER_SOF2 = 0xC2;
  public static final int MARKER_SOF3 = 0xC3;
  public static final int MARKER_SOF5 = 0xC5;
  public static final int MARKER_SOF6 = 0xC6;
  public static final int MARKER_SOF7 = 0xC7;
  public static final int MARKER_SOF9 = 0xC9;
  public static final int MARKER_SOF10 = 0xCA;
  public static final int MARKER_SOF11 = 0xCB;
  public static final int MARKER_SOF13 = 0xCD;
  public static final int MARKER_SOF14 = 0xCE;
  public static final int MARKER_SOF15 = 0xCF;

  // EXIF Header
  public static final int EXIF_HEADER = 0x45786966;
  public static final int TIFF_CHUNK_OFFSET = 8;

  // Type Markers
  public static final int IFD_TYPE_SHORT = 3;

  /**
   * Converts an EXIF Orientation value to Degrees.
   * If the EXIF orientation value is not a notable orientation, return 0.
   *
   * @param orientation EXIF orientation value.
   * @return Degree value.
   */
  public static int orientationToDegrees(int orientation) {
    switch (orientation) {
      case ExifInterface.ORIENTATION_UNDEFINED:
      case ExifInterface.ORIENTATION_NORMAL:
        return 0;
      case ExifInterface.ORIENTATION_ROTATE_90:
        return 90;
      case ExifInterface.ORIENTATION_ROTATE_180:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_270:
        return 270;
      default:
        FLog.i(TAG, "Unsupported orientation");
        return 0;
    }
  }

  /**
   * Read in the rest of the orientation entry and return its value if found. If not found,
   * return 0.
   * @param inputStream   The InputStream being read from.
   * @param tiffTailMark  The number of bytes left to read.
   * @param isLittleEndian Whether this is little-endian or not.
   * @return The orientation value, or 0 if not found.
   */
  private static int readOrientationEntry(InputStream inputStream, int tiffTailMark,
                                          boolean isLittleEndian) throws IOException {
    // Need at least 10 bytes: 2 for type, 4 for count, 2 for data, 2 for padding
    if (tiffTailMark < 10) {
      return 0;
    }
    int entryType = ByteReader.readUnsignedBytes(inputStream, 2, isLittleEndian);

    if (entryType != IFD_TYPE_SHORT) {
      // Didn't find the orientation stuff.
      return 0;
    }

    // The entry must hold exactly one value.
    int valueCount = ByteReader.readUnsignedBytes(inputStream, 4, isLittleEndian);
    if (valueCount != 1) {
      return 0;
    }

    int retVal =  ByteReader.readUnsignedBytes(inputStream, 2, isLittleEndian);

    // Skip past the padding bytes.
    ByteReader.readUnsignedBytes(inputStream, 2, isLittleEndian);

    return retVal;
  }

  /**
   * Find the entry with the given tag in the image file directory. If not found, return 0.
   * @param inputStream   The InputStream being read from.
   * @param tiffTailMark  The number of bytes left to read.
   * @param isLittleEndian Whether this is little-endian or not.
   * @param tag The tag of the entry to find.
   * @return The number of bytes left after the tag - 0 if not found
   * @throws IOException
   */
  private static int findOrientationTagOffset(InputStream inputStream,
                                              int tiffTailMark,
                                              boolean isLittleEndian,
                                              int tag) throws IOException {
    // Need 14 bytes for a valid entry count and 12-byte entry.
    if (tiffTailMark < 14) {
      return 0;
    }

    int entryCount = ByteReader.readUnsignedBytes(inputStream, 2, isLittleEndian);
    tiffTailMark -= 2;
    while (entryCount > 0 && tiffTailMark >= 12) {
      int val = ByteReader.readUnsignedBytes(inputStream, 2, isLittleEndian);
      if (val == tag) {
        // Found; the stream is now just after the tag.
        return tiffTailMark - 2;
      }
      entryCount--;
      tiffTailMark -= 2;
      inputStream.skip(10);
      tiffTailMark -= 10;
    }
    return 0;
  }

  /**
   * Reads the orientation information and returns the value.
   * @param inputStream   The InputStream being read from.
   * @param tiffTailMark  The number of bytes left to read.
   * @return The orientation value, or 0 if not found.
   */
  public static int readOrientation(InputStream inputStream, int tiffTailMark)
          throws IOException {
    TiffHeader header = new TiffHeader();
    tiffTailMark = readTiffHeader(inputStream, tiffTailMark, header);

    int offset = header.ifdOffset - 8; // -8 to account for TIFF header
    if (tiffTailMark == 0 || offset > tiffTailMark) {
      // Last offset makes it such that there isn't enough TIFF Data to read.
      return 0;
    }
    // Skip until the first Image File Directory (I.F.D.).
    inputStream.skip(offset);
    tiffTailMark -= offset;
    // Find the orientation entry in the I.F.D.
    int tagOffset = findOrientationTagOffset(
            inputStream,
            tiffTailMark,
            header.littleEndian,
            IFD_TAG_ORIENTATION);
    return readOrientationEntry(inputStream, tagOffset, header.littleEndian);
  }

  /**
   * Reads the TIFF Header and puts values in the passed header structure.
   *
   * Returns new tiffTailMark after tiff header is read correctly or 0 if read fails.
   *
   * @param inputStream  The InputStream being read.
   * @param tiffTailMark The number of bytes left to read.
   * @param header       The header object to update.
   */
  private static int readTiffHeader(InputStream inputStream, int tiffTailMark, TiffHeader header)
          throws IOException {
    // Need space for the TIFF header.
    if (tiffTailMark <= TIFF_CHUNK_OFFSET) {
      return 0;
    }

    // The byte order mark is read big endian.
    header.headerMagic = ByteReader.readUnsignedBytes(inputStream, 4, false);
    tiffTailMark -= TIFF_CHUNK_OFFSET / 2;

    // Compare header to little/big endian.
    if (header.headerMagic != LITTLE_ENDIAN_TAG_MARKER &&
            header.headerMagic != BIG_ENDIAN_TAG_MARKER) {
      FLog.e(TAG, "Invalid TIFF header");
      return 0;
    }
    boolean isLittleEndian = header.headerMagic == LITTLE_ENDIAN_TAG_MARKER;
    header.littleEndian = isLittleEndian;

    header.ifdOffset = ByteReader.readUnsignedBytes(inputStream, 4, isLittleEndian);
    tiffTailMark -= 4;
    if (header.ifdOffset < TIFF_CHUNK_OFFSET || (header.ifdOffset - TIFF_CHUNK_OFFSET) > tiffTailMark) {
      FLog.e(TAG, "Invalid offset");
      return 0;
    }
    return tiffTailMark;
  }

  private static class TiffHeader {
    int headerMagic;
    boolean littleEndian;
    int ifdOffset;
  }
}
