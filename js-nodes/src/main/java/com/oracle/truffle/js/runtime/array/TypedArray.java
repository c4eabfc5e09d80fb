package com.oracle.truffle.js.runtime.array;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.builtins.JSArrayBufferObject;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;

import java.math.BigInteger;
import java.nio.ByteOrder;

/**
 * Reads and writes the elements of one element type in a buffer of any kind, in either byte
 * order. A read gives a Number, or a BigInt for the BigInt types; a write takes the same.
 */
public final class TypedArray {

    /**
     * Added to a negative 64-bit read to give the unsigned value: raw -1 becomes 2^64 - 1.
     */
    private static final BigInteger TWO_TO_64 = BigInteger.ONE.shiftLeft(64);
    /**
     * Typed arrays keep their elements in the platform's byte order; DataView-style access passes
     * its own order.
     */
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    private final TypedArrayFactory factory;

    TypedArray(TypedArrayFactory factory) {
        this.factory = factory;
    }

    /**
     * True for a type of the same element type.
     */
    public boolean isInstance(TypedArray other) {
        // Each factory owns one TypedArray, so comparing factories by identity compares element
        // types.
        return other.factory == factory;
    }

    /**
     * The element at the index of a typed array, which keeps its elements in the platform's byte
     * order; the interop library serves an interop buffer.
     */
    public Object getElement(JSTypedArrayObject array, int index, InteropLibrary interop) {
        // The byte position is offset + index * size: a Float64 at offset 8, index 2 is byte 24.
        // Bounds are left to the buffer.
        return getBufferElement(array.getArrayBuffer(), array.getByteOffset() + index * factory.getBytesPerElement(), LITTLE_ENDIAN, interop);
    }

    public void setElement(JSTypedArrayObject array, int index, Object value, InteropLibrary interop) {
        setBufferElement(array.getArrayBuffer(), array.getByteOffset() + index * factory.getBytesPerElement(), LITTLE_ENDIAN, value, interop);
    }

    public Object getBufferElement(JSArrayBufferObject buffer, int byteIndex, boolean littleEndian, InteropLibrary interop) {
        int size = factory.getBytesPerElement();
        long raw = 0;
        for (int i = 0; i < size; i++) {
            // Builds raw most significant byte first, reading from the last byte down when little
            // endian: bytes 01 02 give 0x0201. The 0xff mask stops a negative byte from filling
            // the upper bits.
            raw = (raw << 8) | (buffer.getByte(byteIndex + (littleEndian ? size - 1 - i : i), interop) & 0xff);
        }
        // raw is zero-extended; the casts restore the sign of signed types: Int8 raw 0xff gives
        // -1.
        switch (factory) {
            case Int8:
                return (int) (byte) raw;
            case Int16:
                return (int) (short) raw;
            case Int32:
                return (int) raw;
            case Uint32:
                // Kept as a long, so 0xffffffff gives 4294967295 rather than -1.
                return JSRuntime.number(raw);
            case Float32:
                // The float's bits are in the low 32 bits of raw.
                return (double) Float.intBitsToFloat((int) raw);
            case Float64:
                return Double.longBitsToDouble(raw);
            case BigInt64:
                return BigInt.valueOf(raw);
            case BigUint64:
                // A raw value read as negative means the top bit was set: -1 gives
                // 18446744073709551615.
                return new BigInt(raw >= 0 ? BigInteger.valueOf(raw) : BigInteger.valueOf(raw).add(TWO_TO_64));
            default:
                // Uint8, Uint8Clamped and Uint16 fit an int as read.
                return (int) raw;
        }
    }

    public void setBufferElement(JSArrayBufferObject buffer, int byteIndex, boolean littleEndian, Object value, InteropLibrary interop) {
        int size = factory.getBytesPerElement();
        long raw = encode(value);
        // Byte i holds bits 8i to 8i+7 and goes to the low address first when little endian. For
        // Int16 0x0102, little endian writes 02 then 01.
        for (int i = 0; i < size; i++) {
            buffer.setByte(byteIndex + (littleEndian ? i : size - 1 - i), (byte) (raw >>> (8 * i)), interop);
        }
    }

    private long encode(Object value) {
        // The value must be a BigInt for the BigInt types and a Number otherwise. Only the low 64
        // bits are kept: 2^64 + 1 writes as 1.
        if (factory.isBigInt()) {
            return ((BigInt) value).bigIntegerValue().longValue();
        }
        double number = ((Number) value).doubleValue();
        switch (factory) {
            case Float32:
                // The float cast rounds to the nearest float; raw bits keep the exact NaN pattern.
                return Float.floatToRawIntBits((float) number);
            case Float64:
                return Double.doubleToRawLongBits(number);
            case Uint8Clamped:
                // Clamps to 0..255, then rounds half to even: 2.5 gives 2, 300 gives 255, -1 gives
                // 0, NaN gives 0.
                return Double.isNaN(number) ? 0 : (long) Math.rint(Math.max(0, Math.min(255, number)));
            default:
                // ToInt32, after which the write keeps only the element's low bytes: Uint8 256
                // writes 0, Int8 -129 writes 127, Uint32 4294967295 writes ff ff ff ff.
                return JSRuntime.toInt32(number);
        }
    }
}
