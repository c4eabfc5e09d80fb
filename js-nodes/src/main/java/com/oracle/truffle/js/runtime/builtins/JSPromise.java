/*
 * Implements promise resolution and reaction scheduling. newPromiseCapability makes a pending
 * promise with a fresh resolve and reject pair; calling resolve leads through resolvePromise
 * either straight to settle or to a queued thenable job, and settle turns the waiting reactions
 * into queued reaction jobs. performPromiseThen registers reactions on a pending promise or queues
 * one at once on a settled one. Handlers never run inside resolve, reject or performPromiseThen;
 * they run later from the job queue.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.PromiseCapabilityRecord;
import com.oracle.truffle.js.runtime.objects.Undefined;

import java.util.ArrayList;
import java.util.List;

/**
 * The promise operations of the spec, for the realm's own promise constructor. Jobs are queued on
 * the running realm's context.
 */
public final class JSPromise {

    private JSPromise() {
    }

    /**
     * Pairs a handler with the capability that receives its result; fulfill records which list the
     * reaction came from and what a missing handler passes on.
     */
    static final class Reaction {

        final PromiseCapabilityRecord capability;
        final boolean fulfill;
        final Object handler;

        Reaction(PromiseCapabilityRecord capability, boolean fulfill, Object handler) {
            this.capability = capability;
            this.fulfill = fulfill;
            // Anything that is not a function object is stored as null, which the reaction job
            // treats as pass-through, so then(undefined, f) forwards a fulfillment value
            // unchanged.
            this.handler = handler instanceof JSFunctionObject ? handler : null;
        }
    }

    /**
     * NewPromiseCapability(%Promise%).
     */
    public static PromiseCapabilityRecord newPromiseCapability(JSRealm realm) {
        JSPromiseObject promise = new JSPromiseObject(realm.getObjectPrototype());
        JSFunctionObject[] resolvingFunctions = createResolvingFunctions(realm, promise);
        // Index 0 is resolve and index 1 is reject, in the order createResolvingFunctions builds
        // them.
        return PromiseCapabilityRecord.create(promise, resolvingFunctions[0], resolvingFunctions[1]);
    }

    /**
     * PromiseResolve(%Promise%, value).
     */
    public static JSPromiseObject promiseResolve(JSRealm realm, Object value) {
        // A promise object is returned unchanged rather than wrapped, so promiseResolve(realm, p)
        // == p.
        if (value instanceof JSPromiseObject) {
            return (JSPromiseObject) value;
        }
        PromiseCapabilityRecord capability = newPromiseCapability(realm);
        // Resolve runs synchronously, so a non-object value fulfills the promise before it is
        // returned, while a thenable only queues a job and leaves it pending.
        JSFunction.call(capability.getResolve(), Undefined.instance, new Object[]{value});
        return capability.getPromise();
    }

    private static JSFunctionObject[] createResolvingFunctions(JSRealm realm, JSPromiseObject promise) {
        // One-element array shared by both closures, so resolve and reject see the same flag;
        // whichever runs first wins and every later call of either does nothing.
        boolean[] alreadyResolved = {false};
        JSFunctionObject resolve = JSFunction.create(realm, Strings.EMPTY_STRING, 1, arguments -> {
            if (!alreadyResolved[0]) {
                alreadyResolved[0] = true;
                resolvePromise(promise, JSFunction.argument(arguments, 0));
            }
            return Undefined.instance;
        });
        JSFunctionObject reject = JSFunction.create(realm, Strings.EMPTY_STRING, 1, arguments -> {
            if (!alreadyResolved[0]) {
                alreadyResolved[0] = true;
                settle(promise, JSPromiseObject.REJECTED, JSFunction.argument(arguments, 0));
            }
            return Undefined.instance;
        });
        return new JSFunctionObject[]{resolve, reject};
    }

    private static void resolvePromise(JSPromiseObject promise, Object resolution) {
        if (resolution == promise) {
            settle(promise, JSPromiseObject.REJECTED, Errors.createTypeError("a promise cannot resolve to itself").getErrorObject());
            return;
        } else if (!(resolution instanceof JSObject)) {
            settle(promise, JSPromiseObject.FULFILLED, resolution);
            return;
        }
        Object then;
        try {
            // Reading then may call a getter; a JSException it throws rejects the promise instead
            // of escaping from resolve.
            then = ((JSObject) resolution).get(Strings.THEN);
        } catch (JSException e) {
            settle(promise, JSPromiseObject.REJECTED, e.getErrorObject());
            return;
        }
        if (!(then instanceof JSFunctionObject) && !(resolution instanceof JSPromiseObject)) {
            settle(promise, JSPromiseObject.FULFILLED, resolution);
            return;
        }
        // The realm is captured now, so the job's fresh resolving functions belong to the realm
        // that was current when resolve ran.
        JSRealm realm = JSRealm.get();
        realm.getContext().enqueueJob(() -> {
            // NewPromiseResolveThenableJob
            JSFunctionObject[] resolvingFunctions = createResolvingFunctions(realm, promise);
            try {
                if (then instanceof JSFunctionObject) {
                    JSFunction.call(then, resolution, resolvingFunctions);
                } else {
                    // a promise without a then property of its own: Promise.prototype.then
                    performPromiseThen((JSPromiseObject) resolution, resolvingFunctions[0], resolvingFunctions[1], null);
                }
            } catch (JSException e) {
                // If then already called a resolving function before throwing, this reject does
                // nothing because of the shared flag.
                JSFunction.call(resolvingFunctions[1], Undefined.instance, new Object[]{e.getErrorObject()});
            }
        });
    }

    private static void settle(JSPromiseObject promise, int state, Object result) {
        // The matching list is copied before both lists are cleared, so the loop still sees its
        // reactions; the other list's reactions can never run and are dropped.
        List<Reaction> reactions = new ArrayList<>(state == JSPromiseObject.FULFILLED ? promise.fulfillReactions : promise.rejectReactions);
        promise.fulfillReactions.clear();
        promise.rejectReactions.clear();
        promise.settle(state, result);
        for (Reaction reaction : reactions) {
            // Jobs are only queued here, in registration order; handlers run later.
            enqueueReactionJob(reaction, result);
        }
    }

    /**
     * PerformPromiseThen; gives the result capability's promise, or undefined without one.
     */
    public static Object performPromiseThen(JSPromiseObject promise, Object onFulfilled, Object onRejected, PromiseCapabilityRecord resultCapability) {
        Reaction fulfillReaction = new Reaction(resultCapability, true, onFulfilled);
        Reaction rejectReaction = new Reaction(resultCapability, false, onRejected);
        if (promise.getPromiseState() == JSPromiseObject.PENDING) {
            promise.fulfillReactions.add(fulfillReaction);
            promise.rejectReactions.add(rejectReaction);
        } else {
            enqueueReactionJob(promise.getPromiseState() == JSPromiseObject.FULFILLED ? fulfillReaction : rejectReaction, promise.getPromiseResult());
        }
        return resultCapability == null ? Undefined.instance : resultCapability.getPromise();
    }

    /**
     * NewPromiseReactionJob: a missing handler passes the argument on.
     */
    private static void enqueueReactionJob(Reaction reaction, Object argument) {
        JSRealm.get().getContext().enqueueJob(() -> {
            Object handlerResult = argument;
            boolean fulfill = reaction.fulfill;
            // Without a handler the value keeps its reaction's kind: a rejection reaching then(f)
            // with no onRejected rejects the derived promise with the same reason.
            if (reaction.handler != null) {
                try {
                    handlerResult = JSFunction.call(reaction.handler, Undefined.instance, new Object[]{argument});
                    fulfill = true;
                } catch (JSException e) {
                    handlerResult = e.getErrorObject();
                    fulfill = false;
                }
            }
            // A null capability, as in the thenable job's internal then, drops the result; there
            // the handlers are themselves resolving functions.
            if (reaction.capability != null) {
                JSFunction.call(fulfill ? reaction.capability.getResolve() : reaction.capability.getReject(), Undefined.instance, new Object[]{handlerResult});
            }
        });
    }
}
