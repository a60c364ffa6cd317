/*
 * A null collection yields an empty ArrayList instead of an exception; any other collection is
 * copied into a new ArrayList.
 */
package co.valmera.app.utils;

import java.util.ArrayList;
import java.util.Collection;

/** Small collection helpers. */
public class Utils {

    /** A new list with the same items, so the copy can be changed without touching the original. */
    public static <T> ArrayList<T> copyList(Collection<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
