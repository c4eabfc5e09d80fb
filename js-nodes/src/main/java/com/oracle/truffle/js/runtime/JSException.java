/*
 * Exception that carries a JS error object; its Java message is the object's name and message
 * properties joined by a colon.
 */
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * A thrown JS error; it carries the error object.
 */
public final class JSException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Being transient, the error object is skipped when the exception is serialized; only the
     * message string survives.
     */
    private final transient JSObject errorObject;

    public JSException(JSObject errorObject) {
        super(errorObject.get(Strings.NAME) + ": " + errorObject.get(Strings.MESSAGE));
        this.errorObject = errorObject;
    }

    public JSObject getErrorObject() {
        return errorObject;
    }
}
