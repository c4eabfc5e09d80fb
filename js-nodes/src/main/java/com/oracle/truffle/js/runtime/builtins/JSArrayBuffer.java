/*
 * Creates each ArrayBuffer kind with the realm's object prototype: a zero-filled byte array, a
 * direct ByteBuffer, or a wrapped foreign buffer.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.JSRealm;

/**
 * Creates the ArrayBuffer of each kind.
 */
public final class JSArrayBuffer {

    private JSArrayBuffer() {
    }

    public static JSArrayBufferObject.Heap createArrayBuffer(JSRealm realm, int byteLength) {
        return new JSArrayBufferObject.Heap(realm.getObjectPrototype(), new byte[byteLength]);
    }

    public static JSArrayBufferObject.Direct createDirectArrayBuffer(JSRealm realm, int byteLength) {
        return new JSArrayBufferObject.Direct(realm.getObjectPrototype(), byteLength);
    }

    public static JSArrayBufferObject.Interop createInteropArrayBuffer(JSRealm realm, Object interopBuffer) {
        // The foreign object is not checked here; one that is not a buffer fails with a TypeError
        // on its first byte access.
        return new JSArrayBufferObject.Interop(realm.getObjectPrototype(), interopBuffer);
    }
}
