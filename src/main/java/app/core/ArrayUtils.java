/*
 * Appends to a partly filled int or object array whose used length the caller tracks, copying to a
 * larger array when full; callers must keep the returned array, which may be new.
 */
package app.core;

import java.util.Arrays;

public final class ArrayUtils {
    public static int[] append(int[] array, int currentSize, int element) {
        if (currentSize >= array.length) {
            array = Arrays.copyOf(array, grownSize(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    public static <T> T[] append(T[] array, int currentSize, T element) {
        if (currentSize >= array.length) {
            array = Arrays.copyOf(array, grownSize(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    private static int grownSize(int currentSize) {
        // Small arrays jump to 8 and larger ones double: currentSize 2 gives 8, currentSize 8
        // gives 16.
        return currentSize < 4 ? 8 : currentSize * 2;
    }
}
