/*
 * Builds an iterator record from an object used directly as its own iterator, reading next once
 * and storing it without a callable check. JS objects read next through a cached getter or, when
 * none is given, uncached. Other objects read it as an interop member, and unsupported throws for
 * values neither path accepts.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * GetIteratorDirect: the record of an object and its next method.
 */
public abstract class GetIteratorDirectNode extends JavaScriptBaseNode {

    protected GetIteratorDirectNode() {
    }

    public abstract IteratorRecord execute(Node node, Object iteratedObject);

    protected static IteratorRecord get(JSObject obj, PropertyGetNode getNextNode) {
        // A null getter, which is what PropertyGetNode.getNullNode gives, selects the uncached
        // get.
        Object nextMethod = getNextNode == null ? obj.get(Strings.NEXT) : getNextNode.getValue(obj);
        return IteratorRecord.create(obj, nextMethod);
    }

    protected static IteratorRecord get(Object obj, PropertyGetNode getNextNode, InteropLibrary interop) {
        Object nextMethod;
        try {
            // Interop member names are Java strings, hence the toString.
            nextMethod = interop.readMember(obj, Strings.NEXT.toString());
        } catch (UnsupportedMessageException | UnknownIdentifierException e) {
            // A missing or unreadable member yields undefined instead of an error.
            nextMethod = Undefined.instance;
        }
        return IteratorRecord.create(obj, nextMethod);
    }

    protected static IteratorRecord unsupported(Object obj) {
        // Declared to return a record, but it always throws a TypeError.
        throw Errors.createTypeError("not an object: " + obj);
    }

    protected final PropertyGetNode createGetNextNode() {
        return PropertyGetNode.create(Strings.NEXT, getJSContext());
    }
}
