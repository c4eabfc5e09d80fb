/*
 * Groups a promise with the functions that settle it, fixed at creation. JSPromise calls resolve
 * and reject through JSFunction.call, so a value other than a function object in either raises a
 * TypeError when it is used.
 */
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;

public final class PromiseCapabilityRecord {

    private final JSPromiseObject promise;
    private final Object resolve;
    private final Object reject;

    private PromiseCapabilityRecord(JSPromiseObject promise, Object resolve, Object reject) {
        this.promise = promise;
        this.resolve = resolve;
        this.reject = reject;
    }

    public static PromiseCapabilityRecord create(JSPromiseObject promise, Object resolve, Object reject) {
        return new PromiseCapabilityRecord(promise, resolve, reject);
    }

    public JSPromiseObject getPromise() {
        return promise;
    }

    public Object getResolve() {
        return resolve;
    }

    public Object getReject() {
        return reject;
    }
}
