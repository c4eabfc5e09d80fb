/*
 * Builds JS error exceptions. Each factory creates a new error object whose prototype is the
 * matching error prototype of the running realm, gives it an own message property and wraps it in
 * a JSException. Only the prototypes carry a name property. A realm must have been entered on this
 * thread, because JSRealm.get returns null otherwise.
 */
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * Creates the errors of the running realm.
 */
public final class Errors {

    private Errors() {
    }

    public static JSException createTypeError(String message) {
        return create(JSRealm.get().getTypeErrorPrototype(), message);
    }

    public static JSException createRangeError(String message) {
        return create(JSRealm.get().getRangeErrorPrototype(), message);
    }

    public static JSException createSyntaxError(String message) {
        return create(JSRealm.get().getSyntaxErrorPrototype(), message);
    }

    private static JSException create(JSObject prototype, String message) {
        JSObject error = new JSObject(prototype);
        error.set(Strings.MESSAGE, TruffleString.fromJavaString(message));
        return new JSException(error);
    }
}
