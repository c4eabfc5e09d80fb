/*
 * Turns an iterable and its iterator method into a record by one call and one read of next.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * GetIteratorFromMethod: calls the method, which must give an object, and reads its next method.
 */
public abstract class GetIteratorFromMethodNode extends JavaScriptBaseNode {

    public abstract IteratorRecord execute(Node node, Object iteratedObject, Object method);

    protected static IteratorRecord doGetIteratorFromMethod(Object iteratedObject, Object method, PropertyGetNode getNextMethodNode) {
        // The iterated object is passed as this, with no arguments.
        Object iterator = JSFunction.call(method, iteratedObject, new Object[0]);
        // Primitives and foreign values fail here, since only a JSObject passes.
        if (!(iterator instanceof JSObject)) {
            throw Errors.createTypeError("iterator is not an object: " + iterator);
        }
        // next is read once here and stored without a callable check.
        return IteratorRecord.create(iterator, getNextMethodNode.getValue(iterator));
    }
}
