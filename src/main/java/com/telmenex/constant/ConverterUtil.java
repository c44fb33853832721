package com.telmenex.constant;

import android.os.Parcelable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Converts between typed arrays, Parcelable[] and ArrayList for one element class.
 */
public class ConverterUtil<T> {

    private final Class<T> clazz;

    public ConverterUtil(Class<T> clazz) {
        this.clazz = clazz;
    }

    private T[] newArray(int length) {
        //noinspection unchecked
        return (T[]) Array.newInstance(clazz, length);
    }

    /**
     * The Parcelable[] of Parcel.readParcelableArray as a T[]; null for null.
     */
    public T[] praseParcelableArray(Parcelable[] parcelables) {
        if (parcelables == null) {
            return null;
        }
        T[] result = newArray(parcelables.length);
        for (int i = 0; i < parcelables.length; i++) {
            result[i] = clazz.cast(parcelables[i]);
        }
        return result;
    }

    /**
     * null for null.
     */
    public ArrayList<T> array2ArrayList(T[] array) {
        if (array == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * null for null.
     */
    public T[] arrayList2Array(ArrayList<T> list) {
        if (list == null) {
            return null;
        }
        return list.toArray(newArray(list.size()));
    }
}
