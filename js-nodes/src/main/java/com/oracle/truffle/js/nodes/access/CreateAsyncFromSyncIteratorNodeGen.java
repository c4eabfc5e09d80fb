/*
 * Runs CreateAsyncFromSyncIteratorNode as an inlined node whose specialization data lives in a
 * host node: one state bit and one reference slot. A call that finds the bit clear or the slot
 * empty leaves compiled code and goes to executeAndSpecialize. That method inserts a hidden-key
 * setter into the host, publishes it, sets the bit and then does the work. Later calls read the
 * bit and the slot from the host and call doCreateAsyncFromSyncIterator directly.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.VarHandle;

@GeneratedBy(CreateAsyncFromSyncIteratorNode.class)
public final class CreateAsyncFromSyncIteratorNodeGen {

    /**
     * The host supplies one state bit, which marks doCreateAsyncFromSyncIterator active, and one
     * Node field, which holds its setter of the hidden sync iterator record.
     */
    @NeverDefault
    public static CreateAsyncFromSyncIteratorNode inline(@RequiredField(bits = 1, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        // Each call returns a new wrapper that holds only field accessors; per-call-site data is
        // read from the node argument, not stored in the wrapper.
        return new CreateAsyncFromSyncIteratorNodeGen.Inlined(target);
    }

    @GeneratedBy(CreateAsyncFromSyncIteratorNode.class)
    @DenyReplace
    private static final class Inlined extends CreateAsyncFromSyncIteratorNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<PropertySetNode> setSyncIteratorRecordNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(CreateAsyncFromSyncIteratorNode.class);
            this.state_0_ = target.getState(0, 1);
            // Index 1 is the reference field declared second in inline; it holds the
            // PropertySetNode once the node is specialized.
            this.setSyncIteratorRecordNode = target.getReference(1, PropertySetNode.class);
        }

        @Override
        public IteratorRecord execute(Node node, IteratorRecord syncIteratorRecord) {
            int state_0 = state_0_.get(node);
            if ((state_0 & 0b1) != 0 /* is-state_0 doCreateAsyncFromSyncIterator(IteratorRecord, PropertySetNode) */) {
                PropertySetNode setSyncIteratorRecordNode_ = this.setSyncIteratorRecordNode.get(node);
                // A set bit alone is not enough: the slot must also hold a setter, otherwise the
                // call falls through to specialization.
                if (setSyncIteratorRecordNode_ != null) {
                    return doCreateAsyncFromSyncIterator(syncIteratorRecord, setSyncIteratorRecordNode_);
                }
            }
            // Invalidates compiled code so that it is rebuilt once the new state is in place.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, syncIteratorRecord);
        }

        private IteratorRecord executeAndSpecialize(Node node, IteratorRecord syncIteratorRecord) {
            int state_0 = state_0_.get(node);
            PropertySetNode setSyncIteratorRecordNode_ = node.insert(PropertySetNode.createSetHidden(SYNC_ITERATOR_RECORD, getJSContext()));
            // The fence orders the setter's construction and adoption before the reference store,
            // so a reader that sees the reference sees a fully built node.
            VarHandle.storeStoreFence();
            this.setSyncIteratorRecordNode.set(node, setSyncIteratorRecordNode_);
            state_0_.set(node, state_0 | 0b1 /* add-state_0 doCreateAsyncFromSyncIterator(IteratorRecord, PropertySetNode) */);
            return doCreateAsyncFromSyncIterator(syncIteratorRecord, setSyncIteratorRecordNode_);
        }
    }
}
