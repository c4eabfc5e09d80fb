/*
 * A host program that creates one context and realm and then runs a fixed sequence of engine
 * features, printing each result. The sequence is DataView reads and writes, a Float64 typed-array
 * sort, iterator draining, async iteration over a sync iterator, ShadowRealm evaluate and
 * importValue, and interop calls on a regex match result. The static realm is shared with the
 * iterator helper, so main must assign it before that helper first runs. Steps that produce
 * promises call context.runJobs() before reading the promise result, because the results are
 * settled by queued promise reactions.
 */
package com.oracle.truffle.js.example;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.access.GetAsyncIteratorNodeGen;
import com.oracle.truffle.js.nodes.access.GetIteratorDirectNodeGen;
import com.oracle.truffle.js.nodes.access.IteratorGetNextValueNode;
import com.oracle.truffle.js.nodes.access.IteratorToArrayNodeGen;
import com.oracle.truffle.js.nodes.array.JSTypedArraySortNodeGen;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.array.TypedArray;
import com.oracle.truffle.js.runtime.array.TypedArrayFactory;
import com.oracle.truffle.js.runtime.builtins.JSArrayBuffer;
import com.oracle.truffle.js.runtime.builtins.JSArrayObject;
import com.oracle.truffle.js.runtime.builtins.JSDataView;
import com.oracle.truffle.js.runtime.builtins.JSDataViewObject;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealm;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealmObject;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult;
import com.oracle.truffle.js.runtime.joni.result.JoniStartsEndsIndexArrayResult;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * The host's part: creates a context and a realm and runs each job once, printing what comes back.
 */
public final class Example {

    /**
     * Static so the lambdas built in iterator() can reach it; it stays null until main assigns it,
     * so iterator() must not run before then.
     */
    private static JSRealm realm;

    private Example() {
    }

    private static TruffleString str(String value) {
        return TruffleString.fromJavaString(value);
    }

    private static Object call(JSObject holder, String name, Object thisObj, Object... arguments) {
        return JSFunction.call(holder.get(str(name)), thisObj, arguments);
    }

    /**
     * An iterator object whose next yields the values, then is done.
     */
    private static JSObject iterator(Object... values) {
        // A one-element array is used as the counter because a lambda can only capture effectively
        // final locals, and the counter must change on every next call.
        int[] position = {0};
        JSObject iterator = new JSObject(realm.getObjectPrototype());
        iterator.set(Strings.NEXT, JSFunction.create(realm, Strings.NEXT, 0, arguments -> {
            JSObject result = new JSObject(realm.getObjectPrototype());
            // done is computed before the value read advances position. With two values the calls
            // give (1, false), (2, false), then (undefined, true), and every later call repeats
            // (undefined, true).
            result.set(Strings.DONE, position[0] == values.length);
            result.set(Strings.VALUE, position[0] < values.length ? values[position[0]++] : Undefined.instance);
            return result;
        }));
        return iterator;
    }

    public static void main(String[] args) throws Exception {
        JSContext context = new JSContext();
        realm = new JSRealm(context);
        // the nodes below run outside a call, so the realm is entered first
        realm.enter();

        JSObject dataViewPrototype = realm.getDataViewPrototype();
        // The view's byte offset is added to every index in DataViewGetNode and DataViewSetNode,
        // so index 0 of the view is not byte 0 of the buffer unless that offset is 0.
        JSDataViewObject view = JSDataView.createDataView(realm, JSArrayBuffer.createArrayBuffer(realm, 8), 2, 6);
        // Builtins are taken from the prototype and called with the view as this, so they go
        // through the same nodes a script call would. Under the DataView rules, 513 stored
        // little-endian puts byte 1 at view index 0 and byte 2 at index 1.
        call(dataViewPrototype, "setUint16", view, 0, 513, true);
        System.out.println("DataView getUint16(0, true): " + call(dataViewPrototype, "getUint16", view, 0, true));
        // Reads back the high byte written by setUint16 above, so it expects 2; the bounds check
        // passes because 1 + 1 does not exceed the view length.
        System.out.println("DataView getUint8(1): " + call(dataViewPrototype, "getUint8", view, 1));
        // get with the view as receiver runs the byteOffset accessor, which is
        // DataViewGetterNode's default branch.
        System.out.println("DataView byteOffset: " + dataViewPrototype.get(str("byteOffset"), view));

        // The uncached interop library is only needed by the typed-array element accessors below;
        // heap buffers do not use it.
        InteropLibrary interop = LibraryFactory.resolve(InteropLibrary.class).getUncached();
        TypedArray float64 = TypedArrayFactory.Float64.getArrayType();
        // Four Float64 elements need 4 × 8 = 32 bytes, which matches the buffer size.
        JSTypedArrayObject array = JSTypedArrayObject.create(realm, TypedArrayFactory.Float64, JSArrayBuffer.createArrayBuffer(realm, 32), 0, 4);
        double[] unsorted = {2.5, Double.NaN, -1, 0};
        for (int i = 0; i < unsorted.length; i++) {
            float64.setElement(array, i, unsorted[i], interop);
        }
        // By the typed-array default sort order, numbers ascend and NaN goes last, so the printed
        // order is expected to be -1, 0, 2.5, NaN.
        JSTypedArraySortNodeGen.create().execute(array, array, 4, null);
        StringBuilder sorted = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sorted.append(' ').append(float64.getElement(array, i, interop));
        }
        System.out.println("Float64Array sorted:" + sorted);

        IteratorRecord record = GetIteratorDirectNodeGen.create().execute(null, iterator(str("a"), str("b"), str("c")));
        // Drains the record through repeated next calls until done, so three strings give a length
        // of 3, and index 2 holds "c".
        JSArrayObject values = (JSArrayObject) IteratorToArrayNodeGen.create(context, null, IteratorGetNextValueNode.create(context)).execute(new VirtualFrame(new Object[0]), record);
        System.out.println("IteratorToArray: " + values.getLength() + " values, the last " + values.getElement(values.getLength() - 1));

        JSObject iterable = new JSObject(realm.getObjectPrototype());
        JSObject syncIterator = iterator(1, 2);
        // The Symbol.iterator function ignores its arguments and returns the same iterator object
        // each time, so it can be iterated only once.
        iterable.set(Symbol.SYMBOL_ITERATOR, JSFunction.create(realm, Strings.EMPTY_STRING, 0, arguments -> syncIterator));
        // The object has Symbol.iterator but no Symbol.asyncIterator, so the async record wraps
        // the sync iterator, and its next is the one in CreateAsyncFromSyncIteratorNode.
        IteratorRecord asyncRecord = GetAsyncIteratorNodeGen.create(null).execute(iterable);
        for (boolean done = false; !done;) {
            JSPromiseObject promise = (JSPromiseObject) JSFunction.call(asyncRecord.getNextMethod(), asyncRecord.getIterator(), new Object[0]);
            // The promise is fulfilled by a reaction that runs as a job, so without this the
            // result would not yet be the iterator-result object and the cast below would fail.
            context.runJobs();
            JSObject result = (JSObject) promise.getPromiseResult();
            // The loop stops on the first done true; iterator(1, 2) gives three lines: 1/false,
            // 2/false, undefined/true.
            done = (Boolean) result.get(Strings.DONE);
            System.out.println("async next: value " + result.get(Strings.VALUE) + ", done " + done);
        }

        JSObject shadowRealmPrototype = realm.getShadowRealmPrototype();
        JSShadowRealmObject shadowRealm = JSShadowRealm.create(realm);
        // The source runs inside the shadow realm, and its result is the primitive string "1 4 9",
        // which crosses back unchanged.
        System.out.println("ShadowRealm evaluate: " + call(shadowRealmPrototype, "evaluate", shadowRealm, str("[1, 2, 3].map(x => x * x).join(' ')")));
        // The result is a promise of the caller's realm, fulfilled with the named export after it
        // has been wrapped; it stays pending until the jobs run.
        JSPromiseObject imported = (JSPromiseObject) call(shadowRealmPrototype, "importValue", shadowRealm, str("example/greeting.js"), str("greeting"));
        context.runJobs();
        System.out.println("ShadowRealm importValue: " + imported.getPromiseResult());

        // Builds a match result from two int arrays and reads group 1 through interop member
        // calls, each with a freshly created cache node.
        JoniRegexResult match = new JoniStartsEndsIndexArrayResult(new int[]{0, 6}, new int[]{11, 11});
        System.out.println("regex group 1: " + match.invokeMember("getStart", new Object[]{1}, JoniRegexResult.InvokeCacheNode.create()) + " to "
                        + match.invokeMember("getEnd", new Object[]{1}, JoniRegexResult.InvokeCacheNode.create()));
    }
}
