/*
 * Turns an IteratorRecord into an array by picking one of two behaviours, depending on whether the
 * record is already done, and remembers in a bit field which behaviours it has seen. The
 * frame-only execute first evaluates the child iterator node. Both execute paths test the
 * remembered bits against the record's done flag. On a miss, they drop to the interpreter and call
 * executeAndSpecialize, which sets the matching bit and runs the behaviour.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.MethodHandles;

@GeneratedBy(IteratorToArrayNode.class)
public final class IteratorToArrayNodeGen extends IteratorToArrayNode {

    /**
     * Bit 0 marks doIterator as active and bit 1 marks doDoneIterator; bits 2 and 3 hold the two
     * inlined branch profiles.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * Each profile occupies one bit of state, so the grow profiles share the same int as the
     * behaviour bits.
     */
    private static final InlinedBranchProfile INLINED_ITERATOR_FIRST_GROW_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(2, 1)));
    private static final InlinedBranchProfile INLINED_ITERATOR_GROW_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(3, 1)));

    /**
     * CompilationFinal lets compiled code treat these bits as constants, so every write must
     * follow transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

    private IteratorToArrayNodeGen(JSContext context, JavaScriptNode iteratorNode, IteratorGetNextValueNode iteratorStepNode) {
        super(context, iteratorNode, iteratorStepNode);
    }

    @Override
    public Object execute(VirtualFrame frameValue, IteratorRecord iteratorNodeValue) {
        // Reading state once into a local means both tests check the same snapshot.
        int state = this.state;
        if ((state & 0b11) != 0 /* is-active doIterator(...) || doDoneIterator(...) */) {
            // Example: with state 0b01 and a done record, both tests fail, and
            // executeAndSpecialize then adds 0b10.
            if ((state & 0b1) != 0 /* is-active doIterator(...) */ && !iteratorNodeValue.isDone()) {
                return doIterator(frameValue, iteratorNodeValue, INLINED_ITERATOR_FIRST_GROW_PROFILE_, INLINED_ITERATOR_GROW_PROFILE_);
            }
            if ((state & 0b10) != 0 /* is-active doDoneIterator(...) */ && iteratorNodeValue.isDone()) {
                return doDoneIterator(iteratorNodeValue);
            }
        }
        // Reaching here means compiled code has met an unseen case, so that code is thrown away
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, iteratorNodeValue);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // The child is evaluated once, before the state tests, so the slow path receives the same
        // value instead of evaluating it again.
        Object iteratorNodeValue_ = super.iteratorNode.execute(frameValue);
        if ((state & 0b11) != 0 /* is-active doIterator(...) || doDoneIterator(...) */) {
            if (iteratorNodeValue_ instanceof IteratorRecord) {
                IteratorRecord iteratorNodeValue__ = (IteratorRecord) iteratorNodeValue_;
                if ((state & 0b1) != 0 /* is-active doIterator(...) */ && !iteratorNodeValue__.isDone()) {
                    return doIterator(frameValue, iteratorNodeValue__, INLINED_ITERATOR_FIRST_GROW_PROFILE_, INLINED_ITERATOR_GROW_PROFILE_);
                }
                if ((state & 0b10) != 0 /* is-active doDoneIterator(...) */ && iteratorNodeValue__.isDone()) {
                    return doDoneIterator(iteratorNodeValue__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, iteratorNodeValue_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The array is discarded, but the iteration still runs for its effects.
        execute(frameValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object iteratorNodeValue) {
        int state = this.state;
        if (iteratorNodeValue instanceof IteratorRecord) {
            IteratorRecord iteratorNodeValue_ = (IteratorRecord) iteratorNodeValue;
            if (!iteratorNodeValue_.isDone()) {
                // Bits are only ever added here, so after both cases have been seen the node takes
                // the fast path for either.
                this.state = state = state | 0b1 /* add-active doIterator(...) */;
                return doIterator(frameValue, iteratorNodeValue_, INLINED_ITERATOR_FIRST_GROW_PROFILE_, INLINED_ITERATOR_GROW_PROFILE_);
            }
            if (iteratorNodeValue_.isDone()) {
                this.state = state = state | 0b10 /* add-active doDoneIterator(...) */;
                return doDoneIterator(iteratorNodeValue_);
            }
        }
        // Reached for any value that is not an IteratorRecord, including null.
        throw new UnsupportedSpecializationException(this, new Node[] {super.iteratorNode}, iteratorNodeValue);
    }

    @NeverDefault
    public static IteratorToArrayNode create(JSContext context, JavaScriptNode iteratorNode, IteratorGetNextValueNode iteratorStepNode) {
        // Callers must use this factory, since the constructor is private.
        return new IteratorToArrayNodeGen(context, iteratorNode, iteratorStepNode);
    }

}
