package net.base.components.mapview;

import net.base.components.baidumap.BaiduMapHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The text the map stand-ins show for a place (a store model): its name, its address and, when
 * the model has one, its distance in metres, read through the model's getName(), getAddress()
 * and getDistance().
 */
class PlaceText {

    static String of(Object place) {
        StringBuilder text = new StringBuilder();
        text.append(read(place, "getName"));
        Object address = read(place, "getAddress");
        if (address != null) {
            text.append("\n").append(address);
        }
        Object distance = read(place, "getDistance");
        if (distance != null) {
            text.append("\n距离 ").append(BaiduMapHelper.convertDistanceToStr((int) Double.parseDouble(distance.toString())));
        }
        return text.toString();
    }

    /**
     * The value of the model's getter, or null when the model has no such getter or no value.
     */
    private static Object read(Object place, String getter) {
        Method method;
        try {
            method = place.getClass().getMethod(getter);
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            return method.invoke(place);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
