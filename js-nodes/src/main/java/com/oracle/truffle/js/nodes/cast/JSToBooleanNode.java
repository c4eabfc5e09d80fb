/*
 * Holds the per-type ToBoolean rules used as specializations; each method handles one Java
 * representation.
 */
package com.oracle.truffle.js.nodes.cast;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.objects.Null;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * ToBoolean.
 */
public abstract class JSToBooleanNode extends JavaScriptBaseNode {

    public abstract boolean executeBoolean(Node node, Object value);

    protected static boolean doBoolean(boolean value) {
        return value;
    }

    protected static boolean doInt(int value) {
        return value != 0;
    }

    protected static boolean doDouble(double value) {
        // The != 0 test is false for both 0.0 and -0.0; NaN is caught separately.
        return value != 0 && !Double.isNaN(value);
    }

    protected static boolean doString(TruffleString value) {
        // Only the empty string is false.
        return !value.toString().isEmpty();
    }

    protected static boolean doBigInt(BigInt value) {
        // Any nonzero BigInt, negative ones included, is true.
        return value.bigIntegerValue().signum() != 0;
    }

    /**
     * Undefined and null are false; objects and symbols are true.
     */
    protected static boolean doOther(Object value) {
        return value != Undefined.instance && value != Null.instance;
    }

    /**
     * The guard for doOther rules out the five handled types, so a Long, for example, reaches
     * doOther and gives true.
     */
    protected static boolean isOther(Object value) {
        return !(value instanceof Boolean || value instanceof Integer || value instanceof Double || value instanceof TruffleString || value instanceof BigInt);
    }
}
