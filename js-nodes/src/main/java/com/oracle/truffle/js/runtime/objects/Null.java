/*
 * One shared instance stands for JS null; toString gives "null".
 */
package com.oracle.truffle.js.runtime.objects;

public final class Null {

    public static final Null instance = new Null();

    private Null() {
    }

    @Override
    public String toString() {
        return "null";
    }
}
