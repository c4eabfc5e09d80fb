/*
 * Holds a promise's state, result and waiting reactions, while JSPromise performs every
 * transition. A promise starts PENDING with an undefined result; settle overwrites both without
 * checking the current state, and JSPromise reaches it only behind the alreadyResolved flag of its
 * resolving functions. The reaction lists hold entries only while the promise is pending.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Undefined;

import java.util.ArrayList;
import java.util.List;

public final class JSPromiseObject extends JSObject {

    public static final int PENDING = 0;
    public static final int FULFILLED = 1;
    public static final int REJECTED = 2;

    private int promiseState = PENDING;
    private Object promiseResult = Undefined.instance;
    final List<JSPromise.Reaction> fulfillReactions = new ArrayList<>();
    final List<JSPromise.Reaction> rejectReactions = new ArrayList<>();

    JSPromiseObject(JSObject prototype) {
        super(prototype);
    }

    public int getPromiseState() {
        return promiseState;
    }

    public Object getPromiseResult() {
        return promiseResult;
    }

    void settle(int state, Object result) {
        this.promiseState = state;
        this.promiseResult = result;
    }
}
