package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.js.runtime.builtins.JSFunction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JS object: its prototype (or null) and its own properties in insertion order. A key is a
 * TruffleString, a Symbol or a hidden key; a property holds a value or an accessor.
 */
public class JSObject {

    private final JSObject prototype;
    /**
     * Keeps insertion order. get treats a stored Java null as absent and goes on to the prototype.
     */
    private final Map<Object, Object> properties = new LinkedHashMap<>();

    public JSObject(JSObject prototype) {
        this.prototype = prototype;
    }

    public final JSObject getPrototype() {
        return prototype;
    }

    public final Object get(Object key) {
        return get(key, this);
    }

    /**
     * Reads the property along the prototype chain; a getter is called with the receiver.
     */
    public final Object get(Object key, Object receiver) {
        // Stops at the first object holding the key, or at a null prototype; a missing key gives
        // undefined.
        for (JSObject object = this; object != null; object = object.prototype) {
            Object value = object.properties.get(key);
            if (value instanceof Accessor) {
                Object getter = ((Accessor) value).getter;
                // An accessor with no getter gives undefined. The getter runs with the original
                // receiver, not with the object that holds it.
                return getter == null ? Undefined.instance : JSFunction.call(getter, receiver, new Object[0]);
            } else if (value != null) {
                return value;
            }
        }
        return Undefined.instance;
    }

    /**
     * Own properties only; the prototype chain is not consulted.
     */
    public final boolean hasOwnProperty(Object key) {
        return properties.containsKey(key);
    }

    /**
     * Replaces any accessor under the key with a plain value.
     */
    public final void set(Object key, Object value) {
        properties.put(key, value);
    }

    public final void defineGetter(Object key, Object getter) {
        properties.put(key, new Accessor(getter));
    }

    private static final class Accessor {

        final Object getter;

        Accessor(Object getter) {
            this.getter = getter;
        }
    }
}
