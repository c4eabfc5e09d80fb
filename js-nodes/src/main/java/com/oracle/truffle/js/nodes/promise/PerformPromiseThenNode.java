/*
 * Node wrapper around JSPromise.performPromiseThen, which registers onFulfilled and onRejected on
 * the given promise. The node passes resultCapability through unchanged and returns whatever that
 * call returns. The context given to create is not used.
 */
package com.oracle.truffle.js.nodes.promise;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSPromise;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;

public final class PerformPromiseThenNode extends JavaScriptBaseNode {

    private PerformPromiseThenNode() {
    }

    public static PerformPromiseThenNode create(JSContext context) {
        return new PerformPromiseThenNode();
    }

    public Object execute(JSPromiseObject promise, Object onFulfilled, Object onRejected, PromiseCapabilityRecord resultCapability) {
        return JSPromise.performPromiseThen(promise, onFulfilled, onRejected, resultCapability);
    }
}
