/*
 * Holds a DataView's buffer and the byte range it covers, fixed at creation by
 * JSDataView.createDataView; offset and length count bytes, not elements, and nothing here checks
 * them against the buffer's size.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.objects.JSObject;

public final class JSDataViewObject extends JSObject {

    private final JSArrayBufferObject arrayBuffer;
    private final int byteOffset;
    private final int byteLength;

    JSDataViewObject(JSObject prototype, JSArrayBufferObject arrayBuffer, int byteOffset, int byteLength) {
        super(prototype);
        this.arrayBuffer = arrayBuffer;
        this.byteOffset = byteOffset;
        this.byteLength = byteLength;
    }

    public JSArrayBufferObject getArrayBuffer() {
        return arrayBuffer;
    }

    public int getByteOffset() {
        return byteOffset;
    }

    public int getByteLength() {
        return byteLength;
    }
}
