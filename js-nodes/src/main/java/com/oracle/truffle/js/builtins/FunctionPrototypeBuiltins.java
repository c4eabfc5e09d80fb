/*
 * Holds the node that copies a target function's length and name onto another function, as used
 * when a wrapped function is made for a ShadowRealm.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;
import com.oracle.truffle.js.runtime.objects.JSObject;

public final class FunctionPrototypeBuiltins {

    private FunctionPrototypeBuiltins() {
    }

    /**
     * CopyNameAndLength(F, Target): the target's own length as a non-negative integer (0 when it
     * is not a number) and its name (the empty string when it is not a string).
     */
    public static final class CopyFunctionNameAndLengthNode extends JavaScriptBaseNode {

        private CopyFunctionNameAndLengthNode() {
        }

        public static CopyFunctionNameAndLengthNode create(JSContext context) {
            return new CopyFunctionNameAndLengthNode();
        }

        public void execute(JSFunctionObject function, JSObject target) {
            double length = 0;
            // Length is read only as an own property, while name below is read with a plain get,
            // so an inherited length is ignored but an inherited name is copied.
            if (target.hasOwnProperty(Strings.LENGTH)) {
                Object targetLength = target.get(Strings.LENGTH);
                if (targetLength instanceof Integer || targetLength instanceof Double) {
                    // Only Integer or Double values count. Truncation followed by a floor of 0
                    // maps 2.7 to 2 and -3 to 0, and leaves Infinity as Infinity.
                    length = Math.max(JSRuntime.toIntegerOrInfinity(((Number) targetLength).doubleValue()), 0);
                }
            }
            function.set(Strings.LENGTH, JSRuntime.number(length));
            Object name = target.get(Strings.NAME);
            function.set(Strings.NAME, name instanceof TruffleString ? name : Strings.EMPTY_STRING);
        }
    }
}
