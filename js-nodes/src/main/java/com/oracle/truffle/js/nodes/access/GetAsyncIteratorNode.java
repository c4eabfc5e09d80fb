/*
 * Resolves an async iterator record. doGetIterator asks its GetMethodNode for the async method and
 * either calls it through GetIteratorFromMethodNode or, when there is none, takes a sync iterator
 * record and wraps it.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * GetIterator(obj, async): from the Symbol.asyncIterator method, else the sync iterator wrapped by
 * CreateAsyncFromSyncIterator.
 */
public abstract class GetAsyncIteratorNode extends JavaScriptNode {

    @Child protected JavaScriptNode objectNode;

    protected GetAsyncIteratorNode(JavaScriptNode objectNode) {
        this.objectNode = insert(objectNode);
    }

    public abstract IteratorRecord execute(Object iteratedObject);

    @Override
    public abstract IteratorRecord execute(VirtualFrame frame);

    protected IteratorRecord doGetIterator(Object iteratedObject, GetIteratorNode getIteratorNode, GetIteratorFromMethodNode getIteratorFromMethodNode, GetMethodNode getAsyncIteratorMethodNode,
                    CreateAsyncFromSyncIteratorNode createAsyncFromSyncIteratorNode, InlinedConditionProfile asyncToSync) {
        Object method = getAsyncIteratorMethodNode.executeWithTarget(iteratedObject);
        // GetMethodNode maps a null property to undefined as well, so both fall back to the sync
        // path; the profile, inlined into this node, records which branch was taken.
        if (asyncToSync.profile(this, method == Undefined.instance)) {
            // Fails with GetIteratorNode's "not iterable" TypeError when the object has no sync
            // method either.
            return createAsyncFromSyncIteratorNode.execute(this, getIteratorNode.execute(this, iteratedObject));
        }
        return getIteratorFromMethodNode.execute(this, iteratedObject, method);
    }
}
