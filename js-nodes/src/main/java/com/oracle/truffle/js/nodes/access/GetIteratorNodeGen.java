/*
 * Runs GetIteratorNode inlined into a host node and nests an inlined GetIteratorFromMethodNode
 * inside the same host fields. This node owns state bit 0 and reference 1; the constructor carves
 * out bits 1 to 5 and references 2 to 5 for the nested node. Without bit 0 and a method getter, a
 * call leaves compiled code. executeAndSpecialize then creates a GetMethodNode for the iterator
 * symbol, publishes it and sets bit 0 before running doGetIterator.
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
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.VarHandle;

@GeneratedBy(GetIteratorNode.class)
public final class GetIteratorNodeGen {

    /**
     * The host supplies 6 state bits and five Node fields. Bit 0 marks doGetIterator active and the
     * first field holds its GetMethodNode; the inlined GetIteratorFromMethodNode owns bits 1 to 5
     * and the other four fields.
     */
    @NeverDefault
    public static GetIteratorNode inline(@RequiredField(bits = 6, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class)
                    @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new GetIteratorNodeGen.Inlined(target);
    }

    @GeneratedBy(GetIteratorNode.class)
    @DenyReplace
    private static final class Inlined extends GetIteratorNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<GetMethodNode> getIteratorMethodNode;
        /**
         * A plain final field: the nested wrapper holds only accessors, and its data sits in the
         * host.
         */
        private final GetIteratorFromMethodNode getIteratorFromMethodNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(GetIteratorNode.class);
            // Six bits: one for this node plus five for the nested node.
            this.state_0_ = target.getState(0, 6);
            this.getIteratorMethodNode = target.getReference(1, GetMethodNode.class);
            // subUpdater(1, 5) shifts the nested node's view by one, so its bit 0 is bit 1 here
            // and its bit 4 is bit 5. References 2 to 5 become its references 1 to 4, so its
            // getter of next sits in reference 2.
            this.getIteratorFromMethodNode = GetIteratorFromMethodNodeGen.inline(InlineTarget.create(GetIteratorFromMethodNode.class, state_0_.subUpdater(1, 5), target.getReference(2, Node.class),
                            target.getReference(3, Node.class), target.getReference(4, Node.class), target.getReference(5, Node.class)));
        }

        @Override
        public IteratorRecord execute(Node node, Object iteratedObject) {
            int state_0 = state_0_.get(node);
            if ((state_0 & 0b1) != 0 /* is-state_0 doGetIterator(Node, Object, GetMethodNode, GetIteratorFromMethodNode) */) {
                GetMethodNode getIteratorMethodNode_ = this.getIteratorMethodNode.get(node);
                if (getIteratorMethodNode_ != null) {
                    return doGetIterator(node, iteratedObject, getIteratorMethodNode_, this.getIteratorFromMethodNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, iteratedObject);
        }

        private IteratorRecord executeAndSpecialize(Node node, Object iteratedObject) {
            int state_0 = state_0_.get(node);
            GetMethodNode getIteratorMethodNode_ = node.insert(GetMethodNode.create(getJSContext(), Symbol.SYMBOL_ITERATOR));
            // The fence ensures the GetMethodNode is complete before its reference becomes
            // visible.
            VarHandle.storeStoreFence();
            this.getIteratorMethodNode.set(node, getIteratorMethodNode_);
            // Bit 0 is written before doGetIterator runs, so when the nested node specializes it
            // reads a state that already has bit 0 and keeps it with its own OR.
            state_0_.set(node, state_0 | 0b1 /* add-state_0 doGetIterator(Node, Object, GetMethodNode, GetIteratorFromMethodNode) */);
            return doGetIterator(node, iteratedObject, getIteratorMethodNode_, this.getIteratorFromMethodNode);
        }
    }
}
