/*
 * Walks a LongSparseArray in index order and keeps each value for which the predicate returns
 * true; keys play no part in the result.
 */
package app.database;

import android.util.LongSparseArray;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a LongSparseArray and returns a new list of filtered values.
 */
public final class SparseArrayFilter {

    private static <T> List<T> filterValues(LongSparseArray<T> array, Function1<? super T, Boolean> predicate) {
        List<T> list = new ArrayList<>();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            array.keyAt(i);
            T o = array.valueAt(i);
            // The predicate must return a non-null Boolean, since it is unboxed here.
            if (predicate.invoke(o).booleanValue()) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Raw-typed entry point that forwards unchanged to the generic filterValues.
     */
    public static List filter(LongSparseArray array, Function1 predicate) {
        return filterValues(array, predicate);
    }
}
