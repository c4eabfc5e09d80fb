/*
 * Converts a value to an array index. Undefined gives 0. Any other value goes through ToNumber and
 * truncation toward zero, and a result outside 0 to 2^53 - 1 throws a RangeError.
 */
package com.oracle.truffle.js.nodes.cast;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * ToIndex: an integer from 0 to 2^53 - 1, else a RangeError.
 */
public final class JSToIndexNode extends JavaScriptBaseNode {

    private static final double MAX_SAFE_INTEGER = 9007199254740991.0;

    private JSToIndexNode() {
    }

    public static JSToIndexNode create() {
        return new JSToIndexNode();
    }

    public long executeLong(Object value) {
        if (value == Undefined.instance) {
            return 0;
        }
        double integer = JSRuntime.toIntegerOrInfinity(JSRuntime.toDouble(value));
        // NaN has already become 0. -0.5 truncates to -0.0, which is not below 0 and yields index
        // 0. Infinity fails the upper bound.
        if (integer < 0 || integer > MAX_SAFE_INTEGER) {
            throw Errors.createRangeError("index out of range: " + integer);
        }
        return (long) integer;
    }
}
