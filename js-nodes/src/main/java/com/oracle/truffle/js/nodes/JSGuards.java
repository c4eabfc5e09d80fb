/*
 * Static type tests that tell JS values apart from other Java objects.
 */
package com.oracle.truffle.js.nodes;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Null;
import com.oracle.truffle.js.runtime.objects.Undefined;

public final class JSGuards {

    private JSGuards() {
    }

    /**
     * A Java value that is neither a JS object nor a JS primitive.
     */
    public static boolean isForeignObject(Object value) {
        // Only these types count as JS values, so a java.lang.String or a Long is classed as
        // foreign, because JS strings are TruffleStrings and JS numbers are Integer or Double.
        return !(value instanceof JSObject || value instanceof Boolean || value instanceof Integer || value instanceof Double || value instanceof TruffleString ||
                        value instanceof BigInt || value instanceof Symbol || value == Undefined.instance || value == Null.instance);
    }

    public static boolean isString(Object value) {
        return value instanceof TruffleString;
    }
}
