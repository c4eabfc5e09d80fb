/*
 * Performs one iterator step per execute call, reading done and value through getters created once
 * per node; the caller supplies the record's iterator and next method.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * IteratorStepValue.
 */
public final class IteratorGetNextValueNode extends JavaScriptBaseNode {

    @Child private PropertyGetNode getDoneNode;
    @Child private PropertyGetNode getValueNode;

    private IteratorGetNextValueNode(JSContext context) {
        this.getDoneNode = insert(PropertyGetNode.create(Strings.DONE, context));
        this.getValueNode = insert(PropertyGetNode.create(Strings.VALUE, context));
    }

    public static IteratorGetNextValueNode create(JSContext context) {
        return new IteratorGetNextValueNode(context);
    }

    /**
     * The next value, or null once the iterator is done. The record is marked done then, and when
     * a step throws.
     */
    public Object execute(VirtualFrame frame, IteratorRecord iteratorRecord) {
        try {
            // Calls the stored next with the iterator as this and no arguments.
            Object result = JSFunction.call(iteratorRecord.getNextMethod(), iteratorRecord.getIterator(), new Object[0]);
            if (!(result instanceof JSObject)) {
                throw Errors.createTypeError("iterator result is not an object: " + result);
            }
            // done goes through ToBoolean, so 1 or "x" also ends iteration; value is not read in
            // that case.
            if (JSRuntime.toBoolean(getDoneNode.getValue(result))) {
                iteratorRecord.setDone(true);
                return null;
            }
            return getValueNode.getValue(result);
        } catch (JSException e) {
            iteratorRecord.setDone(true);
            throw e;
        }
    }
}
