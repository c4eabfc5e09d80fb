/*
 * Wraps a backing Object[] whose first length slots are the array's elements; both fields are
 * final and no setters exist, so the length is fixed at creation.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * A JS array: its first length elements.
 */
public final class JSArrayObject extends JSObject {

    private final Object[] elements;
    private final int length;

    private JSArrayObject(JSObject prototype, Object[] elements, int length) {
        super(prototype);
        this.elements = elements;
        this.length = length;
    }

    public static JSArrayObject create(JSRealm realm, Object[] elements, int length) {
        return new JSArrayObject(realm.getObjectPrototype(), elements, length);
    }

    public int getLength() {
        return length;
    }

    public Object getElement(int index) {
        // Callers keep index below getLength(); slots past length in a longer backing array are
        // not elements.
        return elements[index];
    }
}
