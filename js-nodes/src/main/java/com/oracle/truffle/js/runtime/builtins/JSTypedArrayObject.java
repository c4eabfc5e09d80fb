/*
 * Describes a typed array as a window on a buffer: the shared element-type accessor, the buffer, a
 * starting byte offset and an element count. TypedArray reads element i at byteOffset + i *
 * bytesPerElement, so an Int32 array at offset 8 finds element 3 at bytes 20 to 23.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.array.TypedArray;
import com.oracle.truffle.js.runtime.array.TypedArrayFactory;
import com.oracle.truffle.js.runtime.objects.JSObject;

public final class JSTypedArrayObject extends JSObject {

    private final TypedArray arrayType;
    private final JSArrayBufferObject arrayBuffer;
    private final int byteOffset;
    private final int length;

    private JSTypedArrayObject(JSObject prototype, TypedArray arrayType, JSArrayBufferObject arrayBuffer, int byteOffset, int length) {
        super(prototype);
        this.arrayType = arrayType;
        this.arrayBuffer = arrayBuffer;
        this.byteOffset = byteOffset;
        this.length = length;
    }

    /**
     * A typed array of length elements of the given type, in the buffer from byteOffset on.
     */
    public static JSTypedArrayObject create(JSRealm realm, TypedArrayFactory factory, JSArrayBufferObject arrayBuffer, int byteOffset, int length) {
        // factory.getArrayType returns the single TypedArray made for that element type, so all
        // arrays of one type share it.
        return new JSTypedArrayObject(realm.getObjectPrototype(), factory.getArrayType(), arrayBuffer, byteOffset, length);
    }

    public TypedArray getArrayType() {
        return arrayType;
    }

    public JSArrayBufferObject getArrayBuffer() {
        return arrayBuffer;
    }

    public int getByteOffset() {
        return byteOffset;
    }

    public int getLength() {
        return length;
    }
}
