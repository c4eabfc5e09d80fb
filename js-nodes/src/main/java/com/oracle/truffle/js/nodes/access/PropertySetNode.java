/*
 * Writes one property of a JS object under a key fixed at creation; createSetHidden accepts only a
 * HiddenKey and ignores its context.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.objects.HiddenKey;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * Sets an own property of a JS object.
 */
public final class PropertySetNode extends JavaScriptBaseNode {

    private final Object key;

    private PropertySetNode(Object key) {
        this.key = key;
    }

    public static PropertySetNode createSetHidden(HiddenKey key, JSContext context) {
        return new PropertySetNode(key);
    }

    /**
     * The target is cast to JSObject, so any other value throws ClassCastException.
     */
    public void setValue(Object obj, Object value) {
        ((JSObject) obj).set(key, value);
    }
}
