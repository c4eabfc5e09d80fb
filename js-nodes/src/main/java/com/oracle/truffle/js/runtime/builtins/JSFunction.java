/*
 * Builds function objects around call targets and invokes them: create sets the length and name
 * properties, call packs this and the function ahead of the arguments, and argument unpacks them
 * inside the target.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.objects.Undefined;

public final class JSFunction {

    private JSFunction() {
    }

    /**
     * The call target gets the arguments [this, function, arg0, arg1, ...].
     */
    public static JSFunctionObject create(JSRealm realm, TruffleString name, int length, CallTarget callTarget) {
        JSFunctionObject function = new JSFunctionObject(realm, callTarget);
        function.set(Strings.LENGTH, length);
        function.set(Strings.NAME, name);
        return function;
    }

    /**
     * An argument of a call target's arguments [this, function, arg0, arg1, ...]; undefined when
     * the call passed fewer.
     */
    public static Object argument(Object[] frameArguments, int index) {
        // Example: for frame [this, f, 7], index 0 gives 7, and index 1 gives undefined because 3
        // is not below the length 3.
        return index + 2 < frameArguments.length ? frameArguments[index + 2] : Undefined.instance;
    }

    /**
     * Calls the function in its own realm.
     */
    public static Object call(Object function, Object thisObj, Object[] arguments) {
        if (!(function instanceof JSFunctionObject)) {
            throw Errors.createTypeError("not a function");
        }
        JSFunctionObject functionObject = (JSFunctionObject) function;
        Object[] frameArguments = new Object[arguments.length + 2];
        frameArguments[0] = thisObj;
        frameArguments[1] = functionObject;
        System.arraycopy(arguments, 0, frameArguments, 2, arguments.length);
        // The callee runs with its own realm current; the finally block restores the caller's
        // realm even when the call throws, so a JSException cannot leave the wrong realm entered.
        JSRealm previous = functionObject.getRealm().enter();
        try {
            return functionObject.getCallTarget().call(frameArguments);
        } finally {
            JSRealm.leave(previous);
        }
    }
}
