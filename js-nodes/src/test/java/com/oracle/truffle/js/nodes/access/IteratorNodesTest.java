/*
 * Tests the direct iterator record node and the node that drains an iterator record into an array.
 * iterator builds an object whose next returns the given results in turn, and result builds the
 * value/done objects that next returns. toArray links IteratorToArrayNode to an
 * IteratorGetNextValueNode and runs it on a shared empty frame. The realm is entered on
 * construction and left after each test.
 */
package com.oracle.truffle.js.nodes.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.builtins.JSArrayObject;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

class IteratorNodesTest {

    private final JSContext context = new JSContext();
    private final JSRealm realm = new JSRealm(context);
    private final JSRealm previous = realm.enter();
    /**
     * An empty-argument frame shared by every toArray call of a test.
     */
    private final VirtualFrame frame = new VirtualFrame(new Object[0]);

    @AfterEach
    void leave() {
        JSRealm.leave(previous);
    }

    /**
     * An iterator object whose next function yields the given results in turn.
     */
    private JSObject iterator(Object... results) {
        JSObject iterator = new JSObject(realm.getObjectPrototype());
        int[] position = {0};
        // Each call returns the next entry and advances position, so results must hold as many
        // entries as next is called.
        iterator.set(Strings.NEXT, JSFunction.create(realm, Strings.NEXT, 0, arguments -> results[position[0]++]));
        return iterator;
    }

    private JSObject result(Object value, boolean done) {
        JSObject result = new JSObject(realm.getObjectPrototype());
        result.set(Strings.VALUE, value);
        result.set(Strings.DONE, done);
        return result;
    }

    private Object toArray(IteratorRecord record) {
        return IteratorToArrayNodeGen.create(context, null, IteratorGetNextValueNode.create(context)).execute(frame, record);
    }

    @Test
    void getIteratorDirectGivesTheRecord() {
        JSObject iterator = iterator();
        // The record pairs the iterator with the value of its next property.
        IteratorRecord record = GetIteratorDirectNodeGen.create().execute(null, iterator);
        assertSame(iterator, record.getIterator());
        assertSame(iterator.get(Strings.NEXT), record.getNextMethod());
    }

    @Test
    void iteratorToArrayCollectsTheValues() {
        // Values 0 to 18 are followed by a done result. The done result's value -1 is not
        // collected, and the record ends up marked done.
        Object[] results = new Object[20];
        for (int i = 0; i < 19; i++) {
            results[i] = result(i, false);
        }
        results[19] = result(-1, true);
        IteratorRecord record = GetIteratorDirectNodeGen.create().execute(null, iterator(results));
        JSArrayObject array = (JSArrayObject) toArray(record);
        assertEquals(19, array.getLength());
        assertEquals(18, array.getElement(18));
        assertTrue(record.isDone());
    }

    @Test
    void nextReturningANonObject() {
        // The second next returns 5, which is not an object, so draining fails with TypeError and
        // the record is still marked done.
        IteratorRecord record = GetIteratorDirectNodeGen.create().execute(null, iterator(result(1, false), 5));
        JSException e = assertThrows(JSException.class, () -> toArray(record));
        assertSame(realm.getTypeErrorPrototype(), e.getErrorObject().getPrototype());
        assertTrue(record.isDone());
    }

    @Test
    void doneRecordGivesAnEmptyArray() {
        // A record set to done gives an empty array even though its iterator still holds a value.
        IteratorRecord record = IteratorRecord.create(iterator(result(1, false)), Strings.NEXT);
        record.setDone(true);
        assertEquals(0, ((JSArrayObject) toArray(record)).getLength());
    }

    @Test
    void formsAndValueKinds() {
        JSObject iterator = iterator();
        Object next = iterator.get(Strings.NEXT);
        // The uncached node gives the same next method as the cached one.
        assertSame(next, GetIteratorDirectNodeGen.getUncached().execute(null, iterator).getNextMethod());
        // A Java Map whose next entry holds the function works with both forms. A string is not an
        // object and gives TypeError.
        Map<String, Object> foreign = Map.of("next", next);
        for (GetIteratorDirectNode node : new GetIteratorDirectNode[]{GetIteratorDirectNodeGen.create(), GetIteratorDirectNodeGen.getUncached()}) {
            assertSame(next, node.execute(null, foreign).getNextMethod());
            JSException e = assertThrows(JSException.class, () -> node.execute(null, TruffleString.fromJavaString("abc")));
            assertSame(realm.getTypeErrorPrototype(), e.getErrorObject().getPrototype());
        }
    }
}
