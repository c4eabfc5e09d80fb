/*
 * Turns a sync iterator record into an async iterator for GetAsyncIterator. The creation node
 * makes an object whose prototype has next, stores the sync record on it under a hidden key, and
 * returns a record of that object and its next. next reads the record back, calls the sync next,
 * resolves the value to a promise, and fulfills its own promise with a fresh result object through
 * a then reaction. Any JS error thrown on the way rejects that promise, so next itself always
 * returns a promise.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSPromise;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.objects.HiddenKey;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * CreateAsyncFromSyncIterator: an object whose prototype is the realm's
 * %AsyncFromSyncIteratorPrototype% and that holds the sync iterator's record.
 */
public abstract class CreateAsyncFromSyncIteratorNode extends JavaScriptBaseNode {

    /**
     * Keeps the sync record on the async iterator object without exposing it to scripts.
     */
    static final HiddenKey SYNC_ITERATOR_RECORD = new HiddenKey("SyncIteratorRecord");

    public abstract IteratorRecord execute(Node node, IteratorRecord syncIteratorRecord);

    protected final IteratorRecord doCreateAsyncFromSyncIterator(IteratorRecord syncIteratorRecord, PropertySetNode setSyncIteratorRecordNode) {
        JSObject asyncIterator = new JSObject(getRealm().getAsyncFromSyncIteratorPrototype());
        setSyncIteratorRecordNode.setValue(asyncIterator, syncIteratorRecord);
        // next is read once, at creation, from the prototype, and kept in the returned record.
        return IteratorRecord.create(asyncIterator, asyncIterator.get(Strings.NEXT));
    }

    /**
     * %AsyncFromSyncIteratorPrototype%.next: calls the sync iterator's next and gives a promise of
     * the iterator result with its value awaited, rejected when a step throws.
     */
    public static Object next(Object... frameArguments) {
        JSRealm realm = JSRealm.get();
        // The capability is made before any step that can throw, so the catch below always has a
        // promise to reject.
        PromiseCapabilityRecord promiseCapability = JSPromise.newPromiseCapability(realm);
        try {
            IteratorRecord syncIteratorRecord = (IteratorRecord) ((JSObject) frameArguments[0]).get(SYNC_ITERATOR_RECORD);
            // Index 2 onward holds the JS arguments, so the sync next receives an argument only
            // when the caller passed one.
            Object[] arguments = frameArguments.length > 2 ? new Object[]{frameArguments[2]} : new Object[0];
            Object result = JSFunction.call(syncIteratorRecord.getNextMethod(), syncIteratorRecord.getIterator(), arguments);
            if (!(result instanceof JSObject)) {
                throw Errors.createTypeError("iterator result is not an object: " + result);
            }
            // done is read now and captured by the fulfillment function below, while the value is
            // awaited separately.
            boolean done = JSRuntime.toBoolean(((JSObject) result).get(Strings.DONE));
            // A plain value such as 1 gives an already fulfilled promise, but the reaction still
            // runs as a job, which is why callers must run jobs before reading the result.
            JSPromiseObject valueWrapper = JSPromise.promiseResolve(realm, ((JSObject) result).get(Strings.VALUE));
            Object onFulfilled = JSFunction.create(realm, Strings.EMPTY_STRING, 1, unwrapArguments -> {
                JSObject iteratorResult = new JSObject(realm.getObjectPrototype());
                iteratorResult.set(Strings.VALUE, JSFunction.argument(unwrapArguments, 0));
                iteratorResult.set(Strings.DONE, done);
                return iteratorResult;
            });
            // An undefined reject handler lets a rejection of the awaited value pass straight to
            // the returned promise.
            JSPromise.performPromiseThen(valueWrapper, onFulfilled, Undefined.instance, promiseCapability);
        } catch (JSException e) {
            // The thrown error's JS object becomes the rejection reason.
            JSFunction.call(promiseCapability.getReject(), Undefined.instance, new Object[]{e.getErrorObject()});
        }
        return promiseCapability.getPromise();
    }
}
