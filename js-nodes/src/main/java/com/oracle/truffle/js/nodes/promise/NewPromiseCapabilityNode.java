/*
 * Creates a fresh promise capability, a promise with its resolve and reject functions, from the
 * realm that getRealm returns at execution time. The context passed to create is ignored.
 */
package com.oracle.truffle.js.nodes.promise;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSPromise;
import com.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;

/**
 * NewPromiseCapability for the running realm's own promise constructor.
 */
public final class NewPromiseCapabilityNode extends JavaScriptBaseNode {

    private NewPromiseCapabilityNode() {
    }

    public static NewPromiseCapabilityNode create(JSContext context) {
        return new NewPromiseCapabilityNode();
    }

    public PromiseCapabilityRecord execute() {
        return JSPromise.newPromiseCapability(getRealm());
    }
}
