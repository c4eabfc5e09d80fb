/*
 * Gives ArrayBuffer objects one byte-level read and write contract over three storages: a Java
 * byte array, a ByteBuffer, or a foreign buffer reached through the interop library. Callers such
 * as TypedArray build multi-byte values from single bytes themselves, so no kind deals with byte
 * order. The interop argument matters only to the interop kind; the others accept it and ignore
 * it.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.objects.JSObject;

import java.nio.ByteBuffer;

/**
 * An ArrayBuffer; its bytes are kept by one of the nested kinds.
 */
public abstract class JSArrayBufferObject extends JSObject {

    JSArrayBufferObject(JSObject prototype) {
        super(prototype);
    }

    /**
     * The interop library reads the bytes of an interop buffer; the other kinds ignore it.
     */
    public abstract byte getByte(int index, InteropLibrary interop);

    public abstract void setByte(int index, byte value, InteropLibrary interop);

    public static final class Heap extends JSArrayBufferObject {

        /**
         * getByteArray hands out this same array; an index outside it throws
         * ArrayIndexOutOfBoundsException.
         */
        private final byte[] byteArray;

        Heap(JSObject prototype, byte[] byteArray) {
            super(prototype);
            this.byteArray = byteArray;
        }

        public byte[] getByteArray() {
            return byteArray;
        }

        @Override
        public byte getByte(int index, InteropLibrary interop) {
            return byteArray[index];
        }

        @Override
        public void setByte(int index, byte value, InteropLibrary interop) {
            byteArray[index] = value;
        }
    }

    public abstract static class DirectBase extends JSArrayBufferObject {

        /**
         * Holds the buffer for subclasses; Direct supplies one allocated outside the Java heap.
         */
        private final ByteBuffer byteBuffer;

        DirectBase(JSObject prototype, ByteBuffer byteBuffer) {
            super(prototype);
            this.byteBuffer = byteBuffer;
        }

        public ByteBuffer getByteBuffer() {
            return byteBuffer;
        }

        @Override
        public byte getByte(int index, InteropLibrary interop) {
            // Absolute get and put leave the buffer's position unchanged and touch single bytes,
            // so the buffer's order setting has no effect here.
            return byteBuffer.get(index);
        }

        @Override
        public void setByte(int index, byte value, InteropLibrary interop) {
            byteBuffer.put(index, value);
        }
    }

    public static final class Direct extends DirectBase {

        Direct(JSObject prototype, int byteLength) {
            // allocateDirect gives zeroed memory; a negative length throws
            // IllegalArgumentException.
            super(prototype, ByteBuffer.allocateDirect(byteLength));
        }
    }

    /**
     * A foreign buffer, read and written through the interop library.
     */
    public static final class Interop extends JSArrayBufferObject {

        private final Object interopBuffer;

        Interop(JSObject prototype, Object interopBuffer) {
            super(prototype);
            this.interopBuffer = interopBuffer;
        }

        @Override
        public byte getByte(int index, InteropLibrary interop) {
            try {
                return interop.readBufferByte(interopBuffer, index);
            } catch (UnsupportedMessageException e) {
                // A foreign object that does not support buffer messages is reported to scripts as
                // a TypeError that names it.
                throw Errors.createTypeError("not a buffer: " + interopBuffer);
            }
        }

        @Override
        public void setByte(int index, byte value, InteropLibrary interop) {
            try {
                interop.writeBufferByte(interopBuffer, index, value);
            } catch (UnsupportedMessageException e) {
                throw Errors.createTypeError("not a buffer: " + interopBuffer);
            }
        }
    }
}
