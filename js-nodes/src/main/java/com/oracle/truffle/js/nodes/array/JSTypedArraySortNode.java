/*
 * Both entry points end in sort, which boxes the first length elements into an Object array, sorts
 * it with Arrays.sort and writes the result back. doCached uses the cached element types and
 * cached null flag; doUncached uses the ones from the call.
 */
package com.oracle.truffle.js.nodes.array;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.array.TypedArray;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the first length elements of the source and writes them into the target from index 0. The
 * two are one array (sort) or two arrays of one element type (toSorted). Without a comparator,
 * the default order: numeric ascending, -0 before +0, NaN last; BigInts by value.
 */
public abstract class JSTypedArraySortNode extends JavaScriptBaseNode {

    /**
     * Double.compare puts -0.0 before 0.0 and NaN above every number, which gives the default
     * order; a BigInt left operand assumes a BigInt right one.
     */
    private static final Comparator<Object> DEFAULT_ORDER = (x, y) -> x instanceof BigInt ? ((BigInt) x).compareTo((BigInt) y)
                    : Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());

    public abstract void execute(JSTypedArrayObject source, JSTypedArrayObject target, int length, Comparator<Object> comparator);

    protected static void doCached(JSTypedArrayObject source, JSTypedArrayObject target, int length, Comparator<Object> comparator, TypedArray sourceType, TypedArray targetType,
                    boolean comparatorIsNull, TypedArray cachedFromType, TypedArray cachedToType, boolean cachedComparatorIsNull, InteropLibrary interop) {
        sort(source, target, length, cachedComparatorIsNull ? DEFAULT_ORDER : comparator, cachedFromType, cachedToType, interop);
    }

    protected static void doUncached(JSTypedArrayObject source, JSTypedArrayObject target, int length, Comparator<Object> comparator, TypedArray sourceType, TypedArray targetType,
                    boolean comparatorIsNull, InteropLibrary interop) {
        sort(source, target, length, comparatorIsNull ? DEFAULT_ORDER : comparator, sourceType, targetType, interop);
    }

    private static void sort(JSTypedArrayObject source, JSTypedArrayObject target, int length, Comparator<Object> comparator, TypedArray sourceType, TypedArray targetType, InteropLibrary interop) {
        // Every element is read before any is written, so a shared source and target is fine: no
        // read sees a value already moved.
        Object[] elements = new Object[length];
        for (int i = 0; i < length; i++) {
            elements[i] = sourceType.getElement(source, i, interop);
        }
        // Arrays.sort on objects is stable and needs a consistent comparator; if the comparator
        // throws, nothing has been written to the target yet.
        Arrays.sort(elements, comparator);
        for (int i = 0; i < length; i++) {
            targetType.setElement(target, i, elements[i], interop);
        }
    }
}
