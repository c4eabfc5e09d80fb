/*
 * Tests the DataView prototype builtins by calling them by name through the realm's prototype on
 * views over array buffers, then checking the bytes underneath. Each test builds its own views
 * with heapView or createDataView, and reads heap contents back through bytes. Errors are told
 * apart by the prototype of the thrown error object, so a RangeError, TypeError or SyntaxError is
 * checked without parsing messages. The cases cover byte order, view offsets, three buffer kinds,
 * argument conversions and bounds.
 */
package com.oracle.truffle.js.builtins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.builtins.JSArrayBuffer;
import com.oracle.truffle.js.runtime.builtins.JSArrayBufferObject;
import com.oracle.truffle.js.runtime.builtins.JSDataView;
import com.oracle.truffle.js.runtime.builtins.JSDataViewObject;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Undefined;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.math.BigInteger;
import java.nio.ByteBuffer;

class DataViewPrototypeBuiltinsTest {

    /**
     * JUnit Jupiter makes one test instance per test method by default, so each test gets a fresh
     * realm.
     */
    private final JSRealm realm = new JSRealm(new JSContext());

    private static TruffleString str(String value) {
        return TruffleString.fromJavaString(value);
    }

    /**
     * Takes the builtin from the prototype and calls it with thisObj as receiver, so a test can
     * pass a receiver that is not a view.
     */
    private Object call(String name, Object thisObj, Object... arguments) {
        return JSFunction.call(realm.getDataViewPrototype().get(str(name)), thisObj, arguments);
    }

    /**
     * Runs the accessor with thisObj as receiver rather than the prototype itself.
     */
    private Object getter(String name, Object thisObj) {
        return realm.getDataViewPrototype().get(str(name), thisObj);
    }

    /**
     * The view spans the whole new heap buffer: offset 0, length byteLength.
     */
    private JSDataViewObject heapView(int byteLength) {
        return JSDataView.createDataView(realm, JSArrayBuffer.createArrayBuffer(realm, byteLength), 0, byteLength);
    }

    /**
     * The cast holds only for views over heap buffers. The array is the storage the view reads and
     * writes, so a change on either side shows on the other.
     */
    private static byte[] bytes(JSDataViewObject view) {
        return ((JSArrayBufferObject.Heap) view.getArrayBuffer()).getByteArray();
    }

    /**
     * Passes only if a JSException is thrown whose error object has exactly this prototype; the
     * message is shown on a mismatch.
     */
    private void assertThrowsError(JSObject prototype, Executable executable) {
        JSException e = assertThrows(JSException.class, executable);
        assertSame(prototype, e.getErrorObject().getPrototype(), e.getMessage());
    }

    @Test
    void getReadsAnElement() {
        JSDataViewObject view = heapView(4);
        // Byte 1 is 0xfe, which getInt8 reads as -2. With no littleEndian argument, getUint16 at 1
        // reads bytes 1 and 2 big-endian as 0xfe01.
        bytes(view)[1] = (byte) 0xfe;
        bytes(view)[2] = 0x01;
        assertEquals(-2, call("getInt8", view, 1));
        assertEquals(0xfe01, call("getUint16", view, 1));
    }

    @Test
    void setWritesAnElement() {
        JSDataViewObject view = heapView(4);
        // A setter returns undefined, and 0x1234 at offset 1 lands big-endian as 0x12 then 0x34.
        assertSame(Undefined.instance, call("setInt16", view, 1, 0x1234));
        assertArrayEquals(new byte[]{0, 0x12, 0x34, 0}, bytes(view));
    }

    @Test
    void gettersGiveBufferLengthAndOffset() {
        JSArrayBufferObject buffer = JSArrayBuffer.createArrayBuffer(realm, 8);
        // Offset 2 and length 5 inside an 8-byte buffer; the getters report these values, not the
        // buffer's length.
        JSDataViewObject view = JSDataView.createDataView(realm, buffer, 2, 5);
        assertSame(buffer, getter("buffer", view));
        assertEquals(5, getter("byteLength", view));
        assertEquals(2, getter("byteOffset", view));
    }

    @Test
    void builtinsHaveTheSpecLengths() {
        // length counts only the required parameters, so the optional littleEndian flag is left
        // out.
        assertEquals(1, ((JSObject) realm.getDataViewPrototype().get(str("getFloat64"))).get(Strings.LENGTH));
        assertEquals(2, ((JSObject) realm.getDataViewPrototype().get(str("setBigUint64"))).get(Strings.LENGTH));
    }

    @Test
    void byteOrders() {
        JSDataViewObject view = heapView(4);
        // true as littleEndian stores the low byte first, so the buffer starts 2, 1.
        call("setUint16", view, 0, 0x0102, true);
        assertArrayEquals(new byte[]{2, 1, 0, 0}, bytes(view));
        // Without the flag, the same bytes read big-endian give 0x0201. The non-empty string "yes"
        // is truthy, so it reads 0x0102 again.
        assertEquals(0x0201, call("getUint16", view, 0));
        assertEquals(0x0102, call("getUint16", view, 0, str("yes")));
        // 0 is falsy, so this store is big-endian.
        call("setInt32", view, 0, 0x01020304, 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, bytes(view));
    }

    @Test
    void bufferKinds() {
        ByteBuffer foreign = ByteBuffer.allocate(10);
        JSArrayBufferObject.Direct direct = JSArrayBuffer.createDirectArrayBuffer(realm, 10);
        // Heap, direct and interop buffers each back a 10-byte view, and the same calls must
        // behave alike on all three.
        JSArrayBufferObject[] buffers = {JSArrayBuffer.createArrayBuffer(realm, 10), direct, JSArrayBuffer.createInteropArrayBuffer(realm, foreign)};
        for (JSArrayBufferObject buffer : buffers) {
            JSDataViewObject view = JSDataView.createDataView(realm, buffer, 0, 10);
            call("setFloat64", view, 0, 1.5);
            assertEquals(1.5, call("getFloat64", view, 0));
            // Offset 8 leaves exactly the two bytes an Int16 needs at the end of the view.
            call("setInt16", view, 8, -3, true);
            assertEquals(-3, call("getInt16", view, 8, true));
        }
        // The foreign ByteBuffer keeps its default big-endian order. It reads the big-endian
        // double directly, but the little-endian short at 8 only after Short.reverseBytes.
        assertEquals(1.5, foreign.getDouble(0));
        assertEquals(1.5, direct.getByteBuffer().getDouble(0));
        assertEquals(-3, Short.reverseBytes(foreign.getShort(8)));
    }

    @Test
    void viewWithByteOffset() {
        JSArrayBufferObject.Heap buffer = JSArrayBuffer.createArrayBuffer(realm, 8);
        // The view covers buffer bytes 3 to 6, and view offsets count from its start.
        JSDataViewObject view = JSDataView.createDataView(realm, buffer, 3, 4);
        call("setInt8", view, 0, 7);
        call("setInt8", view, 3, 9);
        assertEquals(7, buffer.getByteArray()[3]);
        // The four view bytes are 7, 0, 0, 9; read big-endian they give 0x07000009.
        assertEquals(0x07000009, call("getInt32", view, 0));
        // Offset 1 plus four bytes reaches 5, past the view length 4. That gives a RangeError even
        // though the buffer itself has room.
        assertThrowsError(realm.getRangeErrorPrototype(), () -> call("getInt32", view, 1));
    }

    @Test
    void errors() {
        JSDataViewObject view = heapView(4);
        // A negative offset and 2^53, which is above the largest safe integer, both fail as
        // RangeError.
        assertThrowsError(realm.getRangeErrorPrototype(), () -> call("getInt8", view, -1));
        assertThrowsError(realm.getRangeErrorPrototype(), () -> call("getInt8", view, 9007199254740992.0));
        // Offset 4 equals the view length, so not even one byte fits. Offset 3 leaves one byte for
        // a two-byte read.
        assertThrowsError(realm.getRangeErrorPrototype(), () -> call("setInt8", view, 4, 0));
        assertThrowsError(realm.getRangeErrorPrototype(), () -> call("getUint16", view, 3));
        // An ordinary object has no view state, so calls and getters on it throw TypeError, as
        // does undefined as the receiver.
        JSObject notAView = new JSObject(realm.getObjectPrototype());
        assertThrowsError(realm.getTypeErrorPrototype(), () -> call("getInt8", notAView, 0));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> call("setInt8", Undefined.instance, 0, 0));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> getter("byteOffset", notAView));
        // A BigInt setter rejects a Number and a Number setter rejects a BigInt, each with
        // TypeError. A string that is not an integer fails BigInt parsing with SyntaxError.
        assertThrowsError(realm.getTypeErrorPrototype(), () -> call("setBigInt64", view, 0, 1));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> call("setInt8", view, 0, BigInt.valueOf(1)));
        assertThrowsError(realm.getSyntaxErrorPrototype(), () -> call("setBigInt64", view, 0, str("1.5")));
    }

    @Test
    void conversionsOfElementTypes() {
        JSDataViewObject view = heapView(8);
        // 3000000000 exceeds the int range. getUint32 returns it as a double, while getInt32 reads
        // the same bits as the wrapped negative int.
        call("setUint32", view, 0, 3000000000.0);
        assertEquals(3000000000.0, call("getUint32", view, 0));
        assertEquals((int) 3000000000L, call("getInt32", view, 0));
        // The store rounds to float precision, so the read gives the widened float, not 1.1.
        call("setFloat32", view, 0, 1.1);
        assertEquals((double) 1.1f, call("getFloat32", view, 0));
        call("setBigInt64", view, 0, BigInt.valueOf(-2));
        assertEquals(BigInt.valueOf(-2), call("getBigInt64", view, 0));
        // -2 in 64-bit two's complement, read unsigned, is 2^64 - 2.
        assertEquals(new BigInt(BigInteger.ONE.shiftLeft(64).subtract(BigInteger.TWO)), call("getBigUint64", view, 0));
        // A string is parsed as a BigInt, hex included, so "0x10" stores 16.
        call("setBigUint64", view, 0, str("0x10"));
        assertEquals(BigInt.valueOf(16), call("getBigInt64", view, 0));
        // Number setters convert with ToNumber: spaces are trimmed, true becomes 1, 257 wraps
        // modulo 256 to 1, and an unparsable string becomes NaN, which is stored as 0.
        call("setInt8", view, 0, str(" 42 "));
        assertEquals(42, call("getInt8", view, 0));
        call("setUint8", view, 0, true);
        assertEquals(1, call("getUint8", view, 0));
        call("setUint8", view, 0, 257);
        assertEquals(1, call("getUint8", view, 0));
        call("setInt16", view, 0, str("x"));
        assertEquals(0, call("getInt16", view, 0));
    }
}
