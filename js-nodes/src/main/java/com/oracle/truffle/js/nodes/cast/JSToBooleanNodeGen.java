/*
 * Runs JSToBooleanNode inlined into a host node, with one state bit per seen type: bit 0 for
 * boolean, then int, double, string, BigInt, and other at bit 5. The fast path tries each set bit
 * with its type test in that order. A miss leaves compiled code, and executeAndSpecialize sets the
 * bit for the value's type and converts. Bits are only ever added, so a node that has seen several
 * types keeps checking them all.
 */
package com.oracle.truffle.js.nodes.cast;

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
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.BigInt;

@GeneratedBy(JSToBooleanNode.class)
public final class JSToBooleanNodeGen {

    /**
     * The host supplies 15 state bits and one Node field; this node uses six of the bits, one for
     * each specialization, and keeps no children.
     */
    @NeverDefault
    public static JSToBooleanNode inline(@RequiredField(bits = 15, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new JSToBooleanNodeGen.Inlined(target);
    }

    @GeneratedBy(JSToBooleanNode.class)
    @DenyReplace
    private static final class Inlined extends JSToBooleanNode implements UnadoptableNode {

        private final StateField state_0_;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(JSToBooleanNode.class);
            // The full requested width is claimed, though only the low six bits are read or
            // written here.
            this.state_0_ = target.getState(0, 15);
        }

        @Override
        public boolean executeBoolean(Node node, Object value) {
            int state_0 = state_0_.get(node);
            // Zero means no type has been seen yet, so every test is skipped.
            if (state_0 != 0) {
                // After true and then 3, the state is 0b11. A later 2.5 fails both tests, and the
                // double test is not tried since bit 2 is clear, so the call specializes and the
                // state becomes 0b111.
                if ((state_0 & 0b1) != 0 && value instanceof Boolean) {
                    return doBoolean((boolean) value);
                }
                if ((state_0 & 0b10) != 0 && value instanceof Integer) {
                    return doInt((int) value);
                }
                if ((state_0 & 0b100) != 0 && value instanceof Double) {
                    return doDouble((double) value);
                }
                if ((state_0 & 0b1000) != 0 && value instanceof TruffleString) {
                    return doString((TruffleString) value);
                }
                if ((state_0 & 0b10000) != 0 && value instanceof BigInt) {
                    return doBigInt((BigInt) value);
                }
                if ((state_0 & 0b100000) != 0 && isOther(value)) {
                    return doOther(value);
                }
            }
            // Compiled code assumed the old set of bits, hence the invalidation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        private boolean executeAndSpecialize(Node node, Object value) {
            int state_0 = state_0_.get(node);
            // Tests run in the same order in which isOther excludes types, so the last case needs
            // no test: it only runs for values isOther accepts.
            if (value instanceof Boolean) {
                state_0_.set(node, state_0 | 0b1);
                return doBoolean((boolean) value);
            }
            if (value instanceof Integer) {
                state_0_.set(node, state_0 | 0b10);
                return doInt((int) value);
            }
            if (value instanceof Double) {
                state_0_.set(node, state_0 | 0b100);
                return doDouble((double) value);
            }
            if (value instanceof TruffleString) {
                state_0_.set(node, state_0 | 0b1000);
                return doString((TruffleString) value);
            }
            if (value instanceof BigInt) {
                state_0_.set(node, state_0 | 0b10000);
                return doBigInt((BigInt) value);
            }
            state_0_.set(node, state_0 | 0b100000);
            return doOther(value);
        }
    }
}
