/*
 * Tests callability by type alone: only JSFunctionObject instances give true, so every other
 * value, null included, gives false.
 */
package com.oracle.truffle.js.nodes.unary;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;

public final class IsCallableNode extends JavaScriptBaseNode {

    private IsCallableNode() {
    }

    public static IsCallableNode create() {
        return new IsCallableNode();
    }

    public boolean executeBoolean(Object value) {
        return value instanceof JSFunctionObject;
    }
}
