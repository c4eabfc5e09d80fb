/*
 * Drains an iterator record into a new array. doIterator steps until the step node returns null,
 * growing a plain array, then wraps it. doDoneIterator returns an empty array without calling
 * next.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSArrayObject;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.util.Arrays;

/**
 * Collects the values that an iterator yields into a new array.
 */
public abstract class IteratorToArrayNode extends JavaScriptNode {

    private static final int FIRST_CAPACITY = 8;

    @Child protected JavaScriptNode iteratorNode;
    @Child private IteratorGetNextValueNode iteratorStepNode;

    protected IteratorToArrayNode(JSContext context, JavaScriptNode iteratorNode, IteratorGetNextValueNode iteratorStepNode) {
        this.iteratorNode = insert(iteratorNode);
        this.iteratorStepNode = insert(iteratorStepNode);
    }

    public abstract Object execute(VirtualFrame frame, IteratorRecord iteratorRecord);

    protected Object doIterator(VirtualFrame frame, IteratorRecord iteratorRecord, InlinedBranchProfile firstGrowProfile, InlinedBranchProfile growProfile) {
        // No storage is grown until the first value arrives, so an empty iterator yields a
        // zero-length array.
        Object[] elements = new Object[0];
        int length = 0;
        // A throwing step ends the loop with the exception, and no array is made.
        for (Object value = iteratorStepNode.execute(frame, iteratorRecord); value != null; value = iteratorStepNode.execute(frame, iteratorRecord)) {
            // Capacity goes 0, 8, 16, 32: the ninth value finds length 8 equal to the capacity and
            // doubles it to 16 by copying.
            if (length == elements.length) {
                if (length == 0) {
                    firstGrowProfile.enter(this);
                    elements = new Object[FIRST_CAPACITY];
                } else {
                    growProfile.enter(this);
                    elements = Arrays.copyOf(elements, length * 2);
                }
            }
            elements[length++] = value;
        }
        // length, not elements.length, is the element count passed on.
        return JSArrayObject.create(getRealm(), elements, length);
    }

    protected Object doDoneIterator(IteratorRecord iteratorRecord) {
        return JSArrayObject.create(getRealm(), new Object[0], 0);
    }
}
