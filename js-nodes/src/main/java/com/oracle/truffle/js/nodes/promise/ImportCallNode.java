/*
 * Performs a dynamic import for a realm. It enters the realm, creates a promise capability there,
 * loads the module synchronously and settles the promise before returning it. A JSException from
 * the load or from the resolve call rejects the promise with its error object, and any other
 * exception propagates. The previous running realm is restored even on failure.
 */
package com.oracle.truffle.js.nodes.promise;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.RhinoEvaluator;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSPromise;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * Loads a module in a realm into a promise of that realm: fulfilled with the module's namespace,
 * rejected when it fails to load.
 */
public final class ImportCallNode extends JavaScriptBaseNode {

    private ImportCallNode() {
    }

    /**
     * The context argument is not used, and each call yields a new node.
     */
    public static ImportCallNode create(JSContext context) {
        return new ImportCallNode();
    }

    public JSPromiseObject execute(JSRealm realm, TruffleString specifier) {
        JSRealm previous = realm.enter();
        try {
            PromiseCapabilityRecord capability = JSPromise.newPromiseCapability(realm);
            try {
                // loadModule converts the module's exports into a value of this realm, so the
                // promise is fulfilled with that converted value.
                JSFunction.call(capability.getResolve(), Undefined.instance, new Object[]{RhinoEvaluator.loadModule(realm, specifier.toString())});
            } catch (JSException e) {
                JSFunction.call(capability.getReject(), Undefined.instance, new Object[]{e.getErrorObject()});
            }
            return capability.getPromise();
        } finally {
            JSRealm.leave(previous);
        }
    }
}
