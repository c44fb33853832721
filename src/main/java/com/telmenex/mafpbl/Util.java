/*
 * Static byte helpers for joining arrays, turning an int or long into big-endian bytes, and
 * inflating zlib data. Each method builds a new array and leaves its inputs unchanged.
 */
package com.telmenex.mafpbl;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Byte helpers for the frames of MessageEncoder/MessageDecoder. Multi-byte values are big-endian,
 * the order IoBuffer.putInt writes.
 */
public class Util {

    /**
     * Works in two passes: the first sums the lengths to size the result, the second copies each
     * array at a running offset. For example, [1,2] and [3] give [1,2,3]; a null array throws
     * NullPointerException.
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        System.arraycopy(first, 0, result, 0, first.length);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Puts the most significant byte first. For example, 0x01020304 gives {1,2,3,4}, and -1 gives
     * four 0xFF bytes.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    public static byte[] long2Byte(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The shift runs from 56 at i=0 down to 0 at i=7, so bytes[0] is the top byte; 1L
            // gives seven zero bytes and then 1.
            bytes[i] = (byte) (value >>> (56 - 8 * i));
        }
        return bytes;
    }

    /**
     * Inflates a zlib stream; a damaged one throws IllegalArgumentException.
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The initial size is only an estimate; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // A zero count while the inflater needs more input or a dictionary means it cannot
                // go on. The loop stops and returns what was inflated so far, rather than looping
                // without end.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e);
        } finally {
            // end() frees the inflater's native memory on every path, including when an exception
            // is thrown.
            inflater.end();
        }
        return out.toByteArray();
    }
}
