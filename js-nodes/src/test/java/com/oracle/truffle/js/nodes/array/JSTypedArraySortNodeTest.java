/*
 * Tests JSTypedArraySortNode, which sorts a count of elements from a source typed array into a
 * target typed array, in default numeric order or by a comparator. array builds a typed array over
 * a new heap buffer, or over a given one, and fills it through the array type's setElement.
 * elements reads each element back through getElement. sort passes the same array as source and
 * target with its full length, while sortsIntoAnotherArray uses two arrays and a shorter count.
 */
package com.oracle.truffle.js.nodes.array;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.array.TypedArrayFactory;
import com.oracle.truffle.js.runtime.builtins.JSArrayBuffer;
import com.oracle.truffle.js.runtime.builtins.JSArrayBufferObject;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Comparator;

class JSTypedArraySortNodeTest {

    /**
     * The uncached interop library passed to every element read and write.
     */
    private static final InteropLibrary INTEROP = LibraryFactory.resolve(InteropLibrary.class).getUncached();

    private final JSRealm realm = new JSRealm(new JSContext());

    private JSTypedArrayObject array(TypedArrayFactory factory, JSArrayBufferObject buffer, Object... values) {
        // The array starts at byte 0 and has one element per value, so the buffer needs at least
        // values.length times the element size.
        JSTypedArrayObject array = JSTypedArrayObject.create(realm, factory, buffer, 0, values.length);
        for (int i = 0; i < values.length; i++) {
            factory.getArrayType().setElement(array, i, values[i], INTEROP);
        }
        return array;
    }

    private JSTypedArrayObject array(TypedArrayFactory factory, Object... values) {
        // Sizes a new heap buffer to fit the values exactly.
        return array(factory, JSArrayBuffer.createArrayBuffer(realm, values.length * factory.getBytesPerElement()), values);
    }

    private static Object[] elements(JSTypedArrayObject array) {
        Object[] elements = new Object[array.getLength()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = array.getArrayType().getElement(array, i, INTEROP);
        }
        return elements;
    }

    private static void sort(JSTypedArraySortNode node, JSTypedArrayObject array, Comparator<Object> comparator) {
        // A null comparator selects the default order.
        node.execute(array, array, array.getLength(), comparator);
    }

    @Test
    void sortsInPlace() {
        JSTypedArrayObject array = array(TypedArrayFactory.Int32, 3, -1, 2);
        sort(JSTypedArraySortNodeGen.create(), array, null);
        assertArrayEquals(new Object[]{-1, 2, 3}, elements(array));
    }

    @Test
    void defaultOrderEdgeCases() {
        JSTypedArraySortNode node = JSTypedArraySortNodeGen.create();
        // Default order puts negative infinity first, -0 before +0, and NaN last.
        JSTypedArrayObject doubles = array(TypedArrayFactory.Float64, Double.NaN, 1.0, 0.0, -0.0, Double.NEGATIVE_INFINITY);
        sort(node, doubles, null);
        assertArrayEquals(new Object[]{Double.NEGATIVE_INFINITY, -0.0, 0.0, 1.0, Double.NaN}, elements(doubles));
        // Uint32 elements above the int range read back as doubles, while 1 stays an int; they are
        // still ordered by value.
        JSTypedArrayObject unsigned = array(TypedArrayFactory.Uint32, 3000000000.0, 1, 2147483648.0);
        sort(node, unsigned, null);
        assertArrayEquals(new Object[]{1, 2147483648.0, 3000000000.0}, elements(unsigned));
        JSTypedArrayObject bigInts = array(TypedArrayFactory.BigInt64, BigInt.valueOf(5), BigInt.valueOf(-3), BigInt.valueOf(0));
        sort(node, bigInts, null);
        assertArrayEquals(new Object[]{BigInt.valueOf(-3), BigInt.valueOf(0), BigInt.valueOf(5)}, elements(bigInts));
    }

    @Test
    void comparatorOrders() {
        JSTypedArrayObject array = array(TypedArrayFactory.Int8, 1, 3, 2);
        // Comparing y against x reverses the order.
        sort(JSTypedArraySortNodeGen.create(), array, (x, y) -> Integer.compare((int) y, (int) x));
        assertArrayEquals(new Object[]{3, 2, 1}, elements(array));
    }

    @Test
    void sortsIntoAnotherArray() {
        JSTypedArrayObject source = array(TypedArrayFactory.Int16, 9, 4, 7, 1);
        JSTypedArrayObject target = array(TypedArrayFactory.Int16, 0, 0, 0, 0);
        // Only the first 3 source elements, 9, 4 and 7, are sorted into the start of target. The
        // source keeps its order and target's last element stays 0.
        JSTypedArraySortNodeGen.create().execute(source, target, 3, null);
        assertArrayEquals(new Object[]{9, 4, 7, 1}, elements(source));
        assertArrayEquals(new Object[]{4, 7, 9, 0}, elements(target));
    }

    @Test
    void sortsAnInteropBuffer() {
        ByteBuffer foreign = ByteBuffer.allocate(12);
        // 12 bytes hold three Float32 elements, and sorting writes back into the foreign
        // ByteBuffer.
        JSTypedArrayObject array = array(TypedArrayFactory.Float32, JSArrayBuffer.createInteropArrayBuffer(realm, foreign), 2.5, -1.0, 0.5);
        sort(JSTypedArraySortNodeGen.create(), array, null);
        assertArrayEquals(new Object[]{-1.0, 0.5, 2.5}, elements(array));
        // The largest element, 2.5, ends at byte 8, and it reads correctly only in native order.
        assertEquals(2.5f, foreign.order(ByteOrder.nativeOrder()).getFloat(8));
    }

    @Test
    void goesGenericPastSixTypeCombinations() {
        // One node sorts arrays of every factory in turn, so the checks also cover it after it has
        // seen many element types.
        JSTypedArraySortNode node = JSTypedArraySortNodeGen.create();
        for (TypedArrayFactory factory : TypedArrayFactory.values()) {
            // BigInt factories need BigInt values; the others take ints.
            Object[] values = factory.isBigInt() ? new Object[]{BigInt.valueOf(3), BigInt.valueOf(1), BigInt.valueOf(2)} : new Object[]{3, 1, 2};
            JSTypedArrayObject array = array(factory, values);
            sort(node, array, null);
            Object[] sorted = elements(array);
            // Float factories read back as doubles and the rest as ints. The factory name labels a
            // failing case.
            assertArrayEquals(factory.isBigInt() ? new Object[]{BigInt.valueOf(1), BigInt.valueOf(2), BigInt.valueOf(3)}
                            : factory.name().startsWith("Float") ? new Object[]{1.0, 2.0, 3.0} : new Object[]{1, 2, 3}, sorted, factory.name());
        }
    }
}
