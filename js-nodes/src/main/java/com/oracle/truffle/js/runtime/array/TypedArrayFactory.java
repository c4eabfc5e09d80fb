package com.oracle.truffle.js.runtime.array;

/**
 * One constant per element type, with its bytes per element and the TypedArray that reads and
 * writes its elements.
 */
public enum TypedArrayFactory {
    Int8(1),
    Uint8(1),
    Uint8Clamped(1),
    Int16(2),
    Uint16(2),
    Int32(4),
    Uint32(4),
    Float32(4),
    Float64(8),
    BigInt64(8),
    BigUint64(8);

    private final int bytesPerElement;
    private final TypedArray arrayType;

    TypedArrayFactory(int bytesPerElement) {
        this.bytesPerElement = bytesPerElement;
        // One TypedArray per constant, created here, which is what lets isInstance compare
        // factories by identity.
        this.arrayType = new TypedArray(this);
    }

    public int getBytesPerElement() {
        return bytesPerElement;
    }

    public boolean isBigInt() {
        // These two read and write BigInt values; all others use Number.
        return this == BigInt64 || this == BigUint64;
    }

    public TypedArray getArrayType() {
        return arrayType;
    }
}
