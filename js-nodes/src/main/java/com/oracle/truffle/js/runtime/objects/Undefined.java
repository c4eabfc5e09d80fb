/*
 * Provides the one shared Undefined value, compared by identity and printed as "undefined".
 */
package com.oracle.truffle.js.runtime.objects;

public final class Undefined {

    public static final Undefined instance = new Undefined();

    private Undefined() {
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
