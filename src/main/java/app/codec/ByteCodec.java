/*
 * Declares measure, encode and decode operations over byte arrays, each taking an int-array mask.
 */
package app.codec;

public interface ByteCodec
{
    int measure(int[] mask);
    int encode(byte[] target, int offset, int[] mask);
    int decode(byte[] source, int offset, int[] mask);
}
