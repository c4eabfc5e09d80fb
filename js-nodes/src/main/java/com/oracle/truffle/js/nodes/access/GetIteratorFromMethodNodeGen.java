/*
 * Runs GetIteratorFromMethodNode as an inlined node kept in a host node's fields. The fast path
 * needs state bit 0 and a getter of next in the first reference slot. Otherwise the call leaves
 * compiled code, and executeAndSpecialize creates the getter, inserts it into the host, publishes
 * it and sets the bit before doing the work. GetIteratorNodeGen embeds this node and hands it part
 * of its own state and references.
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
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.VarHandle;

@GeneratedBy(GetIteratorFromMethodNode.class)
public final class GetIteratorFromMethodNodeGen {

    /**
     * The host supplies 5 state bits and four Node fields; bit 0 marks doGetIteratorFromMethod
     * active and the first field holds its getter of next.
     */
    @NeverDefault
    public static GetIteratorFromMethodNode inline(@RequiredField(bits = 5, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class)
                    @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new GetIteratorFromMethodNodeGen.Inlined(target);
    }

    @GeneratedBy(GetIteratorFromMethodNode.class)
    @DenyReplace
    private static final class Inlined extends GetIteratorFromMethodNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<PropertyGetNode> getNextMethodNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(GetIteratorFromMethodNode.class);
            // Width 5 matches the declaration. Embedded in GetIteratorNodeGen, this field is that
            // node's bits 1 to 5, so bit 0 here is bit 1 there.
            this.state_0_ = target.getState(0, 5);
            // When nested, reference 1 here is the parent's reference 2.
            this.getNextMethodNode = target.getReference(1, PropertyGetNode.class);
        }

        @Override
        public IteratorRecord execute(Node node, Object iteratedObject, Object method) {
            int state_0 = state_0_.get(node);
            if ((state_0 & 0b1) != 0 /* is-state_0 doGetIteratorFromMethod(Object, Object, PropertyGetNode) */) {
                PropertyGetNode getNextMethodNode_ = this.getNextMethodNode.get(node);
                // A set bit with an empty slot still goes to specialization.
                if (getNextMethodNode_ != null) {
                    return doGetIteratorFromMethod(iteratedObject, method, getNextMethodNode_);
                }
            }
            // Compiled code is dropped here, since the specialization below changes the state that
            // code was built on.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, iteratedObject, method);
        }

        private IteratorRecord executeAndSpecialize(Node node, Object iteratedObject, Object method) {
            int state_0 = state_0_.get(node);
            PropertyGetNode getNextMethodNode_ = node.insert(PropertyGetNode.create(Strings.NEXT, getJSContext()));
            // The fence makes the getter's construction visible before its reference, so readers
            // never see a half-built node.
            VarHandle.storeStoreFence();
            this.getNextMethodNode.set(node, getNextMethodNode_);
            // The OR leaves the other four bits unchanged.
            state_0_.set(node, state_0 | 0b1 /* add-state_0 doGetIteratorFromMethod(Object, Object, PropertyGetNode) */);
            return doGetIteratorFromMethod(iteratedObject, method, getNextMethodNode_);
        }
    }
}
