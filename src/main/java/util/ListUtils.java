/*
 * Creates an empty, mutable ArrayList whose element type is inferred from the caller.
 */
package util;

import java.util.ArrayList;

public class ListUtils {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
