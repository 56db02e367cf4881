package com.ixradex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies models.
 */
public class BeanUtil {

    /**
     * Copies every field of the source into the destination, an object of the same class.
     */
    public static void copyProperties(Object dest, Object orig) throws IllegalAccessException {
        for (Class<?> cls = orig.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(dest, field.get(orig));
                }
            }
        }
    }
}
