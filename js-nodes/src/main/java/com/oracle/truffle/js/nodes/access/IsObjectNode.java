/*
 * Tests for a JS object by Java type alone: the result is true exactly for JSObject instances, and
 * no other check is made.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.objects.JSObject;

public final class IsObjectNode extends JavaScriptBaseNode {

    private IsObjectNode() {
    }

    public static IsObjectNode create() {
        return new IsObjectNode();
    }

    public boolean executeBoolean(Object value) {
        return value instanceof JSObject;
    }
}
