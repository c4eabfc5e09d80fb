/*
 * Implements ToNumber, ToBigInt, ToBoolean and ToString over the engine's value types: Integer and
 * Double numbers, Boolean, TruffleString, BigInt, the Undefined and Null singletons, and JSObject.
 * Objects are first reduced by toPrimitive, which calls back into JS functions, and string parsing
 * runs in a short Rhino context from enterRhino. Inputs these methods do not handle raise a
 * TypeError of the running realm.
 */
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Null;
import com.oracle.truffle.js.runtime.objects.Undefined;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ScriptRuntime;

/**
 * The abstract operations of the spec that convert values. String syntax is handed on to Rhino.
 */
public final class JSRuntime {

    private JSRuntime() {
    }

    /**
     * ToNumber, as a double.
     */
    public static double toDouble(Object value) {
        // Only Integer and Double count as numbers, so a BigInt, a Symbol or any other Java type
        // falls through to the TypeError.
        if (value instanceof Integer || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        } else if (value == Undefined.instance) {
            return Double.NaN;
        } else if (value == Null.instance) {
            return 0;
        } else if (value instanceof TruffleString) {
            try (Context cx = enterRhino()) {
                return ScriptRuntime.toNumber(value.toString());
            }
        } else if (value instanceof JSObject) {
            return toDouble(toPrimitive((JSObject) value, false));
        }
        throw Errors.createTypeError("cannot convert " + value + " to a number");
    }

    public static BigInt toBigInt(Object value) {
        if (value instanceof BigInt) {
            return (BigInt) value;
        } else if (value instanceof Boolean) {
            return BigInt.valueOf((Boolean) value ? 1 : 0);
        } else if (value instanceof TruffleString) {
            try (Context cx = enterRhino()) {
                return new BigInt(ScriptRuntime.toBigInt(value.toString()));
            } catch (EcmaError e) {
                throw Errors.createSyntaxError(e.getErrorMessage());
            }
        } else if (value instanceof JSObject) {
            return toBigInt(toPrimitive((JSObject) value, false));
        }
        throw Errors.createTypeError("cannot convert " + value + " to a BigInt");
    }

    /**
     * Gives false only for false, +0, -0, NaN, the empty string, a zero BigInt, undefined and
     * null, because -0.0 != 0 is false. Symbols and objects give true.
     */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Integer || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            return number != 0 && !Double.isNaN(number);
        } else if (value instanceof TruffleString) {
            return !value.toString().isEmpty();
        } else if (value instanceof BigInt) {
            return ((BigInt) value).bigIntegerValue().signum() != 0;
        }
        return value != Undefined.instance && value != Null.instance;
    }

    public static TruffleString toString(Object value) {
        if (value instanceof TruffleString) {
            return (TruffleString) value;
        } else if (value instanceof Integer || value instanceof Double) {
            // Numbers are formatted by Rhino in base 10, so Integer 7 and Double 7.0 both give 7.
            return TruffleString.fromJavaString(ScriptRuntime.numberToString(((Number) value).doubleValue(), 10));
        } else if (value instanceof Boolean || value instanceof BigInt || value == Undefined.instance || value == Null.instance) {
            return TruffleString.fromJavaString(value.toString());
        } else if (value instanceof JSObject) {
            return toString(toPrimitive((JSObject) value, true));
        }
        throw Errors.createTypeError("cannot convert " + value + " to a string");
    }

    /**
     * OrdinaryToPrimitive: valueOf, then toString; the other way round for hint string.
     */
    private static Object toPrimitive(JSObject object, boolean hintString) {
        // A property that is not a function object is skipped, as is a call whose result is an
        // object. If neither name yields a primitive, the TypeError follows.
        for (TruffleString name : hintString ? new TruffleString[]{Strings.TO_STRING, Strings.VALUE_OF} : new TruffleString[]{Strings.VALUE_OF, Strings.TO_STRING}) {
            Object method = object.get(name);
            if (method instanceof JSFunctionObject) {
                Object result = JSFunction.call(method, object, new Object[0]);
                if (!(result instanceof JSObject)) {
                    return result;
                }
            }
        }
        throw Errors.createTypeError("cannot convert object to primitive value");
    }

    public static double toIntegerOrInfinity(double value) {
        // Truncates toward zero: 2.7 gives 2, -2.7 gives -2, NaN gives 0, and infinities pass
        // through unchanged.
        return Double.isNaN(value) ? 0 : value < 0 ? Math.ceil(value) : Math.floor(value);
    }

    /**
     * ToInt32; its low bits are also those of ToInt8, ToUint8, ToInt16, ToUint16 and ToUint32.
     */
    public static int toInt32(double value) {
        // The remainder keeps the sign and lies strictly between -2^32 and 2^32, so it fits in a
        // long, and the int cast then keeps its low 32 bits. For example, 4294967297 gives 1,
        // 2147483648 gives -2147483648 and -1.5 gives -1. NaN and Infinity give 0, because the
        // remainder is NaN and NaN casts to 0.
        return (int) (long) (value % 4294967296.0);
    }

    /**
     * A Java number as a JS number: an Integer where it is an int-range integer other than -0,
     * else a Double.
     */
    public static Object number(double value) {
        int intValue = (int) value;
        // The 1 / value test tells -0.0 from 0: 1 / -0.0 is -Infinity, so -0.0 stays a Double. 3.0
        // becomes Integer 3, while 2.5, NaN and 1e10 fail intValue == value and stay Double.
        return intValue == value && (intValue != 0 || 1 / value > 0) ? (Object) intValue : (Object) value;
    }

    static Context enterRhino() {
        // Context.enter binds a Rhino context to the current thread, and the caller must close it,
        // as the try-with-resources blocks do. Optimization level -1 makes Rhino interpret scripts
        // instead of generating classes.
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(-1);
        return cx;
    }
}
