/*
 * Holds the TruffleString constants the runtime uses as property keys and function names, each
 * built once from a Java string when the class loads, so callers share one instance rather than
 * building a new string per use.
 */
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.api.strings.TruffleString;

/**
 * The property keys that the runtime reads and writes.
 */
public final class Strings {

    public static final TruffleString LENGTH = TruffleString.fromJavaString("length");
    public static final TruffleString NAME = TruffleString.fromJavaString("name");
    public static final TruffleString MESSAGE = TruffleString.fromJavaString("message");
    public static final TruffleString VALUE_OF = TruffleString.fromJavaString("valueOf");
    public static final TruffleString TO_STRING = TruffleString.fromJavaString("toString");
    public static final TruffleString NEXT = TruffleString.fromJavaString("next");
    public static final TruffleString DONE = TruffleString.fromJavaString("done");
    public static final TruffleString VALUE = TruffleString.fromJavaString("value");
    public static final TruffleString THEN = TruffleString.fromJavaString("then");
    /**
     * JSPromise passes this as the name of the resolve and reject functions it creates.
     */
    public static final TruffleString EMPTY_STRING = TruffleString.fromJavaString("");

    private Strings() {
    }
}
