/*
 * Tests GetAsyncIteratorNode, which turns an iterable into an iterator record for asynchronous
 * iteration. An object with Symbol.asyncIterator gives its iterator directly. One with only
 * Symbol.iterator is wrapped, so that each next call returns a promise of the sync result, with
 * yielded promises and thenables awaited first. The realm is entered when the test instance is
 * built and left after each test. Each next call is followed by running the context's jobs so
 * settlement can be observed.
 */
package com.oracle.truffle.js.nodes.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSPromise;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;
import com.oracle.truffle.js.runtime.objects.Undefined;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GetAsyncIteratorNodeTest {

    private final JSContext context = new JSContext();
    private final JSRealm realm = new JSRealm(context);
    /**
     * enter returns the realm that was current before, and leave restores it after the test.
     */
    private final JSRealm previous = realm.enter();

    @AfterEach
    void leave() {
        JSRealm.leave(previous);
    }

    private JSObject object(Object key, Object value) {
        JSObject object = new JSObject(realm.getObjectPrototype());
        object.set(key, value);
        return object;
    }

    private Object function(CallTarget callTarget) {
        return JSFunction.create(realm, Strings.EMPTY_STRING, 0, callTarget);
    }

    /**
     * An object whose Symbol.iterator method gives an iterator that yields the values, then is
     * done.
     */
    private JSObject syncIterable(Object... values) {
        // A one-element array lets the lambda advance the position it captures.
        int[] position = {0};
        JSObject iterator = object(Strings.NEXT, function(arguments -> {
            // Done is checked before the value is taken. For values 1, 2, the calls give 1 then 2
            // with done false, then done true with value undefined.
            JSObject result = object(Strings.DONE, position[0] == values.length);
            result.set(Strings.VALUE, position[0] < values.length ? values[position[0]++] : Undefined.instance);
            return result;
        }));
        // Every call of the iterator method returns the same iterator, so the position is shared.
        return object(Symbol.SYMBOL_ITERATOR, function(arguments -> iterator));
    }

    private JSPromiseObject next(IteratorRecord record) {
        // Calls next on the record's iterator, then runs the queued jobs so the returned promise
        // has had its chance to settle.
        JSPromiseObject promise = (JSPromiseObject) JSFunction.call(record.getNextMethod(), record.getIterator(), new Object[0]);
        context.runJobs();
        return promise;
    }

    private static IteratorRecord getAsyncIterator(Object iterable) {
        return GetAsyncIteratorNodeGen.create(null).execute(iterable);
    }

    private void assertTypeError(Object iterable) {
        JSException e = assertThrows(JSException.class, () -> getAsyncIterator(iterable));
        assertSame(realm.getTypeErrorPrototype(), e.getErrorObject().getPrototype());
    }

    @Test
    void usesTheAsyncIteratorMethod() {
        JSObject asyncIterator = object(Strings.NEXT, function(arguments -> Undefined.instance));
        // The async iterator method's result becomes the record's iterator as is, and its next
        // property becomes the record's next method.
        IteratorRecord record = getAsyncIterator(object(Symbol.SYMBOL_ASYNC_ITERATOR, function(arguments -> asyncIterator)));
        assertSame(asyncIterator, record.getIterator());
        assertSame(asyncIterator.get(Strings.NEXT), record.getNextMethod());
    }

    @Test
    void wrapsTheSyncIterator() {
        // With only Symbol.iterator, values 1 and 2 come as fulfilled promises of results with
        // done false, and the third call gives done true.
        IteratorRecord record = getAsyncIterator(syncIterable(1, 2));
        for (Object expected : new Object[]{1, 2}) {
            JSPromiseObject promise = next(record);
            assertEquals(JSPromiseObject.FULFILLED, promise.getPromiseState());
            assertEquals(expected, ((JSObject) promise.getPromiseResult()).get(Strings.VALUE));
            assertEquals(false, ((JSObject) promise.getPromiseResult()).get(Strings.DONE));
        }
        assertEquals(true, ((JSObject) next(record).getPromiseResult()).get(Strings.DONE));
    }

    @Test
    void errorsOfGetIterator() {
        // No iterator method, or an iterator method returning a non-object such as 5, gives
        // TypeError at once.
        assertTypeError(new JSObject(realm.getObjectPrototype()));
        assertTypeError(object(Symbol.SYMBOL_ASYNC_ITERATOR, function(arguments -> 5)));
        assertTypeError(object(Symbol.SYMBOL_ITERATOR, function(arguments -> 5)));
    }

    @Test
    void awaitsAYieldedPromiseOrThenable() {
        PromiseCapabilityRecord capability = JSPromise.newPromiseCapability(realm);
        // A yielded pending promise keeps the next promise pending until it is resolved; its value
        // 42 then becomes the result value.
        IteratorRecord record = getAsyncIterator(syncIterable(capability.getPromise()));
        JSPromiseObject promise = next(record);
        assertEquals(JSPromiseObject.PENDING, promise.getPromiseState());
        JSFunction.call(capability.getResolve(), Undefined.instance, new Object[]{42});
        context.runJobs();
        assertEquals(42, ((JSObject) promise.getPromiseResult()).get(Strings.VALUE));
        // The thenable's then calls its first argument with 7, which becomes the result value.
        JSObject thenable = object(Strings.THEN, function(arguments -> JSFunction.call(JSFunction.argument(arguments, 0), Undefined.instance, new Object[]{7})));
        promise = next(getAsyncIterator(syncIterable(thenable)));
        assertEquals(7, ((JSObject) promise.getPromiseResult()).get(Strings.VALUE));
        for (boolean fulfil : new boolean[]{true, false}) {
            PromiseCapabilityRecord outer = JSPromise.newPromiseCapability(realm);
            PromiseCapabilityRecord inner = JSPromise.newPromiseCapability(realm);
            // outer is resolved with the still pending inner, so next waits on inner. Fulfilling
            // inner gives a result with value 9; rejecting it rejects the next promise with 9
            // itself.
            JSFunction.call(outer.getResolve(), Undefined.instance, new Object[]{inner.getPromise()});
            promise = next(getAsyncIterator(syncIterable(outer.getPromise())));
            assertEquals(JSPromiseObject.PENDING, promise.getPromiseState());
            JSFunction.call(fulfil ? inner.getResolve() : inner.getReject(), Undefined.instance, new Object[]{9});
            context.runJobs();
            assertEquals(fulfil ? JSPromiseObject.FULFILLED : JSPromiseObject.REJECTED, promise.getPromiseState());
            assertEquals(9, fulfil ? ((JSObject) promise.getPromiseResult()).get(Strings.VALUE) : promise.getPromiseResult());
        }
    }

    @Test
    void rejectsWhenNextThrows() {
        JSException error = Errors.createTypeError("broken");
        // A throwing next gives a rejected promise whose reason is the thrown error object, rather
        // than an exception from the call.
        JSObject iterator = object(Strings.NEXT, function(arguments -> {
            throw error;
        }));
        IteratorRecord record = getAsyncIterator(object(Symbol.SYMBOL_ITERATOR, function(arguments -> iterator)));
        JSPromiseObject promise = next(record);
        assertEquals(JSPromiseObject.REJECTED, promise.getPromiseState());
        assertSame(error.getErrorObject(), promise.getPromiseResult());
    }
}
