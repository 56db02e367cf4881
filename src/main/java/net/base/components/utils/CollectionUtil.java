package net.base.components.utils;

import java.util.Collection;

public class CollectionUtil {

    /**
     * True for no collection or an empty one.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
