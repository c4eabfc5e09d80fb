/*
 * Immutable JS BigInt value wrapping a BigInteger. Equality, hashing and ordering all defer to the
 * wrapped number, so two instances of 5 are equal and hash alike. toString gives plain decimal
 * digits such as -42, without an n suffix.
 */
package com.oracle.truffle.js.runtime;

import java.math.BigInteger;

public final class BigInt implements Comparable<BigInt> {

    private final BigInteger value;

    public BigInt(BigInteger value) {
        this.value = value;
    }

    public static BigInt valueOf(long value) {
        return new BigInt(BigInteger.valueOf(value));
    }

    public BigInteger bigIntegerValue() {
        return value;
    }

    @Override
    public int compareTo(BigInt other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BigInt && value.equals(((BigInt) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
