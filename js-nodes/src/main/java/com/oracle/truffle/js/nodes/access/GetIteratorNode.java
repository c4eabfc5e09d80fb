/*
 * Gets a sync iterator record by looking up the iterator method and handing it to
 * GetIteratorFromMethodNode.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * GetIterator(obj, sync): from the Symbol.iterator method, a TypeError without one.
 */
public abstract class GetIteratorNode extends JavaScriptBaseNode {

    public abstract IteratorRecord execute(Node node, Object iteratedObject);

    protected static IteratorRecord doGetIterator(Node node, Object iteratedObject, GetMethodNode getIteratorMethodNode, GetIteratorFromMethodNode getIteratorFromMethodNode) {
        Object method = getIteratorMethodNode.executeWithTarget(iteratedObject);
        // Null properties also arrive here as undefined, since GetMethodNode maps them; a
        // non-callable property has already thrown there.
        if (method == Undefined.instance) {
            throw Errors.createTypeError("not iterable");
        }
        // The host node is passed on so that the inlined from-method node reads its state from the
        // same host.
        return getIteratorFromMethodNode.execute(node, iteratedObject, method);
    }
}
