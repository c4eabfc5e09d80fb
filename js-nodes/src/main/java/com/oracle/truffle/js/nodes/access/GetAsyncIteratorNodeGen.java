/*
 * Resolves a value into an async IteratorRecord by handing it, with four inlined helper nodes and
 * one cached GetMethodNode for Symbol.asyncIterator, to the inherited doGetIterator. All inlined
 * helpers keep their state in sub-ranges of the single int state_0_ and their children in the node
 * fields below, so this node owns every child. Bit 0 marks the only specialization as active.
 * Until that bit is set, either execute method deoptimizes and calls executeAndSpecialize, which
 * builds the cached method node, publishes it and sets the bit. The frame variant first evaluates
 * the object child and then follows the same path.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetAsyncIteratorNode.class)
public final class GetAsyncIteratorNodeGen extends GetAsyncIteratorNode {

    /**
     * Single int holding this node's bit 0 plus the ranges handed to the inlined helpers: bits 1–6
     * for GetIteratorNode (subUpdater(1, 6)), 7–11 for GetIteratorFromMethodNode, 12 for
     * CreateAsyncFromSyncIteratorNode and 13–14 for the condition profile, so the ranges do not
     * overlap.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final GetIteratorNode INLINED_GET_ITERATOR_NODE_ = GetIteratorNodeGen.inline(InlineSupport.InlineTarget.create(GetIteratorNode.class, STATE_UPDATER.subUpdater(1, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "getIteratorNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorNode__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorNode__field5_", Node.class)));
    private static final GetIteratorFromMethodNode INLINED_GET_ITERATOR_FROM_METHOD_NODE_ = GetIteratorFromMethodNodeGen.inline(InlineSupport.InlineTarget.create(GetIteratorFromMethodNode.class, STATE_UPDATER.subUpdater(7, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "getIteratorFromMethodNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorFromMethodNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorFromMethodNode__field3_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorFromMethodNode__field4_", Node.class)));
    private static final CreateAsyncFromSyncIteratorNode INLINED_CREATE_ASYNC_FROM_SYNC_ITERATOR_NODE_ = CreateAsyncFromSyncIteratorNodeGen.inline(InlineSupport.InlineTarget.create(CreateAsyncFromSyncIteratorNode.class, STATE_UPDATER.subUpdater(12,
                    1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "createAsyncFromSyncIteratorNode__field1_", Node.class)));
    /**
     * This profile lives only in bits 13 and 14 of state_0_ and needs no child field of its own.
     */
    private static final InlinedConditionProfile INLINED_ASYNC_TO_SYNC_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(13, 2)));

    @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_0_;
    @Child @UnsafeAccessedField private Node getIteratorNode__field1_;
    @Child @UnsafeAccessedField private Node getIteratorNode__field2_;
    @Child @UnsafeAccessedField private Node getIteratorNode__field3_;
    @Child @UnsafeAccessedField private Node getIteratorNode__field4_;
    @Child @UnsafeAccessedField private Node getIteratorNode__field5_;
    @Child @UnsafeAccessedField private Node getIteratorFromMethodNode__field1_;
    @Child @UnsafeAccessedField private Node getIteratorFromMethodNode__field2_;
    @Child @UnsafeAccessedField private Node getIteratorFromMethodNode__field3_;
    @Child @UnsafeAccessedField private Node getIteratorFromMethodNode__field4_;
    /**
     * Created on the first execution rather than in the constructor; while it is null the fast
     * path is not taken.
     */
    @Child private GetMethodNode getAsyncIteratorMethodNode_;
    @Child @UnsafeAccessedField private Node createAsyncFromSyncIteratorNode__field1_;

    private GetAsyncIteratorNodeGen(JavaScriptNode objectNode) {
        super(objectNode);
    }

    @Override
    public IteratorRecord execute(Object objectValue) {
        int state = state_0_;
        // Both the state bit and a non-null cached method node are required before the fast path
        // is taken; otherwise control falls through to specialization.
        if ((state & 0b1) != 0 /* is-state_0 doGetIterator(Object, GetIteratorNode, GetIteratorFromMethodNode, GetMethodNode, CreateAsyncFromSyncIteratorNode, InlinedConditionProfile) */ && getAsyncIteratorMethodNode_ != null) {
            return doGetIterator(objectValue, INLINED_GET_ITERATOR_NODE_, INLINED_GET_ITERATOR_FROM_METHOD_NODE_, getAsyncIteratorMethodNode_, INLINED_CREATE_ASYNC_FROM_SYNC_ITERATOR_NODE_, INLINED_ASYNC_TO_SYNC_);
        }
        // Leaving compiled code is needed here because specialization changes state_0_ and a child
        // field that compiled code treats as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue);
    }

    @Override
    public IteratorRecord execute(VirtualFrame frame) {
        int state = state_0_;
        // The object child is evaluated on every call before the specialization check, so it runs
        // exactly once per call on both the fast and the specializing path.
        Object objectValue = super.objectNode.execute(frame);
        if ((state & 0b1) != 0 /* is-state_0 doGetIterator(Object, GetIteratorNode, GetIteratorFromMethodNode, GetMethodNode, CreateAsyncFromSyncIteratorNode, InlinedConditionProfile) */ && getAsyncIteratorMethodNode_ != null) {
            return doGetIterator(objectValue, INLINED_GET_ITERATOR_NODE_, INLINED_GET_ITERATOR_FROM_METHOD_NODE_, getAsyncIteratorMethodNode_, INLINED_CREATE_ASYNC_FROM_SYNC_ITERATOR_NODE_, INLINED_ASYNC_TO_SYNC_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue);
    }

    @Override
    public void executeVoid(VirtualFrame frame) {
        // The record is discarded; only the side effects of evaluating the child and fetching the
        // iterator remain.
        execute(frame);
    }

    private IteratorRecord executeAndSpecialize(Object objectValue) {
        int state = state_0_;
        // insert adopts the new GetMethodNode as a child of this node; it looks up
        // Symbol.asyncIterator using this node's JS context.
        GetMethodNode getAsyncIteratorMethodNode__ = this.insert(GetMethodNode.create(getJSContext(), Symbol.SYMBOL_ASYNC_ITERATOR));
        Objects.requireNonNull(getAsyncIteratorMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the field store before the state store, so a reader that sees bit 0
        // also sees the cached node.
        VarHandle.storeStoreFence();
        this.getAsyncIteratorMethodNode_ = getAsyncIteratorMethodNode__;
        // OR keeps the bits owned by the inlined helpers intact; for example a state of 0b110
        // becomes 0b111.
        state |= 0b1 /* add-state_0 doGetIterator(Object, GetIteratorNode, GetIteratorFromMethodNode, GetMethodNode, CreateAsyncFromSyncIteratorNode, InlinedConditionProfile) */;
        state_0_ = state;
        // Passes the local reference rather than re-reading the field, so this first call does not
        // depend on when the store becomes visible.
        return doGetIterator(objectValue, INLINED_GET_ITERATOR_NODE_, INLINED_GET_ITERATOR_FROM_METHOD_NODE_, getAsyncIteratorMethodNode__, INLINED_CREATE_ASYNC_FROM_SYNC_ITERATOR_NODE_, INLINED_ASYNC_TO_SYNC_);
    }

    @NeverDefault
    public static GetAsyncIteratorNode create(JavaScriptNode objectNode) {
        return new GetAsyncIteratorNodeGen(objectNode);
    }

}
