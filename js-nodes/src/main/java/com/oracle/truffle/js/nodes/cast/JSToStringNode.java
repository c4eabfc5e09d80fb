/*
 * Converts any value to a TruffleString through JSRuntime.toString, so an object goes through its
 * toString or valueOf method and a symbol throws a TypeError.
 */
package com.oracle.truffle.js.nodes.cast;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.JSRuntime;

/**
 * ToString.
 */
public final class JSToStringNode extends JavaScriptBaseNode {

    private JSToStringNode() {
    }

    public static JSToStringNode create() {
        return new JSToStringNode();
    }

    public TruffleString executeString(Object value) {
        return JSRuntime.toString(value);
    }
}
