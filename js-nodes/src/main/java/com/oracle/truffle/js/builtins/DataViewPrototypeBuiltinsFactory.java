/*
 * Specialized nodes for the DataView prototype builtins: an element read, an element write, and a
 * getter, each taking its receiver and argument values from child nodes. Each node keeps a
 * CompilationFinal int state_0_ whose low two bits record which case has been seen: 0b1 for a
 * JSDataViewObject receiver and 0b10 for a receiver that JSDataView.isJSDataView rejects. Higher
 * bits hold the state of helper profiles and nodes that are inlined as static singletons and reach
 * their bits through field updaters on the host node. execute runs the children and tries the
 * enabled cases; otherwise it deoptimizes and calls executeAndSpecialize, which sets the matching
 * bit, creates any cached helpers and runs the case. The read and write nodes pass the buffer
 * access to an inlined helper that picks heap, direct or shared, or interop handling in the same
 * way, using its own three state bits.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedExactClassProfile;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.array.GetViewByteLengthNode;
import com.oracle.truffle.js.nodes.cast.JSToBooleanNode;
import com.oracle.truffle.js.nodes.cast.JSToBooleanNodeGen;
import com.oracle.truffle.js.nodes.cast.JSToIndexNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.array.TypedArrayFactory;
import com.oracle.truffle.js.runtime.builtins.JSArrayBufferObject;
import com.oracle.truffle.js.runtime.builtins.JSDataView;
import com.oracle.truffle.js.runtime.builtins.JSDataViewObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Only nests the node classes and the shared interop library factory; it keeps no state of its
 * own.
 */
@GeneratedBy(DataViewPrototypeBuiltins.class)
public final class DataViewPrototypeBuiltinsFactory {

    /**
     * Resolved once and shared by both inlined buffer helpers below, which create dispatched
     * interop libraries from it the first time an interop-backed buffer is seen.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node for the DataView read builtin, with three child argument nodes, the receiver first.
     */
    @GeneratedBy(DataViewPrototypeBuiltins.DataViewGetNode.class)
    public static final class DataViewGetNodeGen extends DataViewPrototypeBuiltins.DataViewGetNode {

        /**
         * Updater over state_0_ through which each inlined helper below reads and writes its own
         * bit range; bits 0 and 1 stay with this node's two case flags.
         */
        private static final InlineSupport.StateField STATE_0_DataViewGetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Inlined boolean conversion using 15 state bits from bit 2 (bits 2 to 16) plus the
         * reference field dataView_toBooleanNode__field1_. The ranges of the four helpers are
         * disjoint: 2..16, 17, 18..19 and 20..22, so 23 bits of the int are in use.
         */
        private static final JSToBooleanNode INLINED_DATA_VIEW_TO_BOOLEAN_NODE_ = JSToBooleanNodeGen.inline(InlineSupport.InlineTarget.create(JSToBooleanNode.class, STATE_0_DataViewGetNode_UPDATER.subUpdater(2, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dataView_toBooleanNode__field1_", Node.class)));
        /**
         * Branch profile occupying the single bit 17.
         */
        private static final InlinedBranchProfile INLINED_DATA_VIEW_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_DataViewGetNode_UPDATER.subUpdater(17, 1)));
        /**
         * Exact class profile with two state bits, 18 and 19, and its cached Class kept in
         * dataView_bufferTypeProfile__field1_.
         */
        private static final InlinedExactClassProfile INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_ = InlinedExactClassProfile.inline(InlineSupport.InlineTarget.create(InlinedExactClassProfile.class, STATE_0_DataViewGetNode_UPDATER.subUpdater(18, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dataView_bufferTypeProfile__field1_", Class.class)));
        /**
         * Buffer read helper with three state bits, 20 to 22, for its own three case flags, and a
         * Node slot that ends up holding its interop library.
         */
        private static final GetBufferElementNode INLINED_DATA_VIEW_GET_BUFFER_ELEMENT_ = GetBufferElementNodeGen.inline(InlineSupport.InlineTarget.create(GetBufferElementNode.class, STATE_0_DataViewGetNode_UPDATER.subUpdater(20, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dataView_getBufferElement__field1_", Node.class)));

        /**
         * Child nodes evaluated in order on every execute; a slot is null when the arguments array
         * was null or too short.
         */
        @Child private JavaScriptNode arguments0_;
        @Child private JavaScriptNode arguments1_;
        @Child private JavaScriptNode arguments2_;
        /**
         * Case flags plus the packed state of the inlined helpers; being CompilationFinal,
         * compiled code treats it as a constant and must deoptimize before it changes.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Cached index conversion, set together with dataView_getViewByteLengthNode_ the first
         * time a JSDataViewObject receiver is seen and never cleared in this class.
         */
        @Child private JSToIndexNode dataView_toIndexNode_;
        @Child @InlineSupport.UnsafeAccessedField private Node dataView_toBooleanNode__field1_;
        /**
         * Storage for the class profile's cached type; written only through the updater held by
         * INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Class<?> dataView_bufferTypeProfile__field1_;
        @Child private GetViewByteLengthNode dataView_getViewByteLengthNode_;
        /**
         * Holds the InteropLibrary that the buffer read helper inserts; the helper reaches it
         * through its reference field, not by name.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node dataView_getBufferElement__field1_;

        private DataViewGetNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            // Copies up to three argument nodes; extra entries are ignored and missing ones leave
            // the slot null.
            this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            this.arguments2_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Builds a new array on each call, so changing its entries does not change the
            // children; null slots are kept.
            return new JavaScriptNode[] {this.arguments0_, this.arguments1_, this.arguments2_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Read once so every check below uses the same snapshot of the flags.
            int state_0 = state_0_;
            // Children run in order and before any case check, so their side effects happen once
            // even when the call ends in executeAndSpecialize, which receives the values already
            // computed.
            Object arguments0Value_ = this.arguments0_.execute(frameValue);
            Object arguments1Value_ = this.arguments1_.execute(frameValue);
            Object arguments2Value_ = this.arguments2_.execute(frameValue);
            // Skips straight to specialization when neither case flag is set, as on the first
            // call, where state_0 is 0.
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arguments0Value_ instanceof JSDataViewObject) {
                    JSDataViewObject arguments0Value__ = (JSDataViewObject) arguments0Value_;
                    {
                        // The null checks send the call to specialization if the cached nodes are
                        // not visible yet, instead of passing null to doDataView.
                        JSToIndexNode dataView_toIndexNode__ = this.dataView_toIndexNode_;
                        if (dataView_toIndexNode__ != null) {
                            GetViewByteLengthNode getViewByteLengthNode__ = this.dataView_getViewByteLengthNode_;
                            if (getViewByteLengthNode__ != null) {
                                return doDataView(arguments0Value__, arguments1Value_, arguments2Value_, dataView_toIndexNode__, INLINED_DATA_VIEW_TO_BOOLEAN_NODE_, INLINED_DATA_VIEW_ERROR_BRANCH_, INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_, getViewByteLengthNode__, INLINED_DATA_VIEW_GET_BUFFER_ELEMENT_);
                            }
                        }
                    }
                }
                // With only 0b10 set, a JSDataViewObject receiver fails this test too and falls
                // through to specialization, which adds 0b1; state 0b10 then becomes 0b11.
                if ((state_0 & 0b10) != 0 && !(JSDataView.isJSDataView(arguments0Value_))) {
                    return doIncompatibleReceiver(arguments0Value_, arguments1Value_, arguments2Value_);
                }
            }
            // Leaving compiled code is needed because state_0_ is CompilationFinal and is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_);
        }

        /**
         * Runs in the interpreter only; tests the receiver against the cases in the same order as
         * execute, enables the first that matches and runs it with the arguments already
         * evaluated.
         */
        private Object executeAndSpecialize(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
            int state_0 = state_0_;
            Object arguments1Value_ = arguments1Value;
            Object arguments2Value_ = arguments2Value;
            if (arguments0Value instanceof JSDataViewObject) {
                JSDataViewObject arguments0Value_ = (JSDataViewObject) arguments0Value;
                // Creates and adopts the cached helpers; each pass through this branch makes fresh
                // ones, which replace any earlier instances in the fields.
                JSToIndexNode dataView_toIndexNode__ = (JSToIndexNode) this.insert((JSToIndexNode.create()));
                // Enforces the NeverDefault contract: a null here could not be told apart from an
                // unset cache in execute.
                Objects.requireNonNull(dataView_toIndexNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the node's construction before the field write, so a thread that reads
                // the field sees a fully built node.
                VarHandle.storeStoreFence();
                this.dataView_toIndexNode_ = dataView_toIndexNode__;
                GetViewByteLengthNode getViewByteLengthNode__ = (GetViewByteLengthNode) this.insert((GetViewByteLengthNode.create()));
                Objects.requireNonNull(getViewByteLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.dataView_getViewByteLengthNode_ = getViewByteLengthNode__;
                // The flag is written after both caches; execute still checks them for null before
                // use.
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doDataView(arguments0Value_, arguments1Value, arguments2Value, dataView_toIndexNode__, INLINED_DATA_VIEW_TO_BOOLEAN_NODE_, INLINED_DATA_VIEW_ERROR_BRANCH_, INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_, getViewByteLengthNode__, INLINED_DATA_VIEW_GET_BUFFER_ELEMENT_);
            }
            // A receiver that is not a JSDataViewObject but that JSDataView.isJSDataView accepts
            // matches neither case.
            if (!(JSDataView.isJSDataView(arguments0Value))) {
                state_0 = state_0 | 0b10;
                state_0_ = state_0;
                return doIncompatibleReceiver(arguments0Value, arguments1Value_, arguments2Value_);
            }
            // Reached only for such a receiver; the exception carries the child nodes and the
            // evaluated values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_, this.arguments2_}, arguments0Value, arguments1Value_, arguments2Value_);
        }

        /**
         * Always returns a new, non-null node.
         */
        @NeverDefault
        public static DataViewPrototypeBuiltins.DataViewGetNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new DataViewGetNodeGen(context, builtin, arguments);
        }

        /**
         * Gives the inlined form of the buffer read helper; the helper keeps no state itself and
         * works on the host node passed to execute.
         */
        @GeneratedBy(DataViewPrototypeBuiltins.DataViewGetNode.GetBufferElementNode.class)
        public static final class GetBufferElementNodeGen {

            /**
             * Requires a 3-bit state range and one Node reference field from the host; the read
             * node above supplies bits 20 to 22 and dataView_getBufferElement__field1_.
             */
            @NeverDefault
            public static DataViewPrototypeBuiltins.DataViewGetNode.GetBufferElementNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
                return new Inlined(target);
            }

            /**
             * A single instance is shared through a static field of the host class; DenyReplace
             * and UnadoptableNode keep it from being adopted into a tree or replaced.
             */
            @DenyReplace
            @GeneratedBy(DataViewPrototypeBuiltins.DataViewGetNode.GetBufferElementNode.class)
            private static final class Inlined extends GetBufferElementNode implements UnadoptableNode {

                /**
                 * View onto the host's 3-bit slice: 0b1 heap, 0b10 direct or shared, 0b100
                 * interop.
                 */
                private final InlineSupport.StateField state_0_;
                /**
                 * View onto the host's reference field that holds the library for the interop
                 * case.
                 */
                private final InlineSupport.ReferenceField<InteropLibrary> interopBuffer_interop_;

                private Inlined(InlineSupport.InlineTarget target) {
                    assert target.getTargetClass().isAssignableFrom(GetBufferElementNode.class);
                    // Indexes 0 and 1 follow the order of the RequiredFields declared on inline.
                    this.state_0_ = target.getState(0, 3);
                    this.interopBuffer_interop_ = target.getReference(1, InteropLibrary.class);
                }

                @Override
                protected Object execute(Node arg0Value, JSArrayBufferObject arg1Value, int arg2Value, boolean arg3Value, TypedArrayFactory arg4Value) {
                    // arg0Value is the host node; all state and cache access goes through it, so
                    // each host instance keeps its own flags even though the helper is shared.
                    int state_0 = state_0_.get(arg0Value);
                    if (state_0 != 0) {
                        // Cases are tried in the order heap, direct or shared, interop; a buffer
                        // whose kind bit is unset falls through to specialization.
                        if ((state_0 & 0b1) != 0 && arg1Value instanceof JSArrayBufferObject.Heap) {
                            JSArrayBufferObject.Heap arg1Value_ = (JSArrayBufferObject.Heap) arg1Value;
                            return doHeapArrayBuffer(arg1Value_, arg2Value, arg3Value, arg4Value);
                        }
                        if ((state_0 & 0b10) != 0 && arg1Value instanceof JSArrayBufferObject.DirectBase) {
                            JSArrayBufferObject.DirectBase arg1Value_1 = (JSArrayBufferObject.DirectBase) arg1Value;
                            return doDirectOrSharedArrayBuffer(arg1Value_1, arg2Value, arg3Value, arg4Value);
                        }
                        if ((state_0 & 0b100) != 0 && arg1Value instanceof JSArrayBufferObject.Interop) {
                            JSArrayBufferObject.Interop arg1Value_2 = (JSArrayBufferObject.Interop) arg1Value;
                            InteropLibrary interop__ = (InteropLibrary) interopBuffer_interop_.get(arg0Value);
                            // Null until specialization has stored the library, in which case the
                            // call specializes again.
                            if (interop__ != null) {
                                return doInteropBuffer(arg1Value_2, arg2Value, arg3Value, arg4Value, interop__);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                }

                /**
                 * Sets the bit for the buffer's kind and runs that case; bits accumulate, so a
                 * heap buffer followed by an interop one leaves 0b101.
                 */
                private Object executeAndSpecialize(Node arg0Value, JSArrayBufferObject arg1Value, int arg2Value, boolean arg3Value, TypedArrayFactory arg4Value) {
                    int state_0 = state_0_.get(arg0Value);
                    if (arg1Value instanceof JSArrayBufferObject.Heap) {
                        JSArrayBufferObject.Heap arg1Value_ = (JSArrayBufferObject.Heap) arg1Value;
                        state_0 = state_0 | 0b1;
                        state_0_.set(arg0Value, state_0);
                        return doHeapArrayBuffer(arg1Value_, arg2Value, arg3Value, arg4Value);
                    }
                    if (arg1Value instanceof JSArrayBufferObject.DirectBase) {
                        JSArrayBufferObject.DirectBase arg1Value_1 = (JSArrayBufferObject.DirectBase) arg1Value;
                        state_0 = state_0 | 0b10;
                        state_0_.set(arg0Value, state_0);
                        return doDirectOrSharedArrayBuffer(arg1Value_1, arg2Value, arg3Value, arg4Value);
                    }
                    if (arg1Value instanceof JSArrayBufferObject.Interop) {
                        JSArrayBufferObject.Interop arg1Value_2 = (JSArrayBufferObject.Interop) arg1Value;
                        // Inserted under the host node, since the helper itself cannot be adopted,
                        // as a dispatched library with a dispatch limit of 5.
                        InteropLibrary interop__ = (InteropLibrary) arg0Value.insert((INTEROP_LIBRARY_.createDispatched(5)));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The library is stored before the 0b100 flag, the same order the outer
                        // node uses for its caches.
                        VarHandle.storeStoreFence();
                        this.interopBuffer_interop_.set(arg0Value, interop__);
                        state_0 = state_0 | 0b100;
                        state_0_.set(arg0Value, state_0);
                        return doInteropBuffer(arg1Value_2, arg2Value, arg3Value, arg4Value, interop__);
                    }
                    // Reached only for a buffer outside the three subclasses; no child nodes are
                    // listed because the helper has none.
                    throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                }
            }

        }
    }

    /**
     * Node for the DataView write builtin; it has the same structure and state layout as the read
     * node, with a fourth argument and the write helper in bits 20 to 22.
     */
    @GeneratedBy(DataViewPrototypeBuiltins.DataViewSetNode.class)
    public static final class DataViewSetNodeGen extends DataViewPrototypeBuiltins.DataViewSetNode {

        private static final InlineSupport.StateField STATE_0_DataViewSetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final JSToBooleanNode INLINED_DATA_VIEW_TO_BOOLEAN_NODE_ = JSToBooleanNodeGen.inline(InlineSupport.InlineTarget.create(JSToBooleanNode.class, STATE_0_DataViewSetNode_UPDATER.subUpdater(2, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dataView_toBooleanNode__field1_", Node.class)));
        private static final InlinedBranchProfile INLINED_DATA_VIEW_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_DataViewSetNode_UPDATER.subUpdater(17, 1)));
        private static final InlinedExactClassProfile INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_ = InlinedExactClassProfile.inline(InlineSupport.InlineTarget.create(InlinedExactClassProfile.class, STATE_0_DataViewSetNode_UPDATER.subUpdater(18, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dataView_bufferTypeProfile__field1_", Class.class)));
        /**
         * Write helper with three state bits, 20 to 22, and the reference field
         * dataView_setBufferElement__field1_; the other bit ranges match the read node.
         */
        private static final SetBufferElementNode INLINED_DATA_VIEW_SET_BUFFER_ELEMENT_ = SetBufferElementNodeGen.inline(InlineSupport.InlineTarget.create(SetBufferElementNode.class, STATE_0_DataViewSetNode_UPDATER.subUpdater(20, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "dataView_setBufferElement__field1_", Node.class)));

        @Child private JavaScriptNode arguments0_;
        @Child private JavaScriptNode arguments1_;
        @Child private JavaScriptNode arguments2_;
        /**
         * Fourth child, evaluated last; like the others it is null when the arguments array is too
         * short.
         */
        @Child private JavaScriptNode arguments3_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Child private JSToIndexNode dataView_toIndexNode_;
        @Child @InlineSupport.UnsafeAccessedField private Node dataView_toBooleanNode__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Class<?> dataView_bufferTypeProfile__field1_;
        @Child private GetViewByteLengthNode dataView_getViewByteLengthNode_;
        @Child @InlineSupport.UnsafeAccessedField private Node dataView_setBufferElement__field1_;

        private DataViewSetNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            this.arguments2_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
            this.arguments3_ = arguments != null && 3 < arguments.length ? arguments[3] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] {this.arguments0_, this.arguments1_, this.arguments2_, this.arguments3_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object arguments0Value_ = this.arguments0_.execute(frameValue);
            Object arguments1Value_ = this.arguments1_.execute(frameValue);
            Object arguments2Value_ = this.arguments2_.execute(frameValue);
            // All four children run before any case test, so the value to write is already
            // evaluated even on the first call.
            Object arguments3Value_ = this.arguments3_.execute(frameValue);
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arguments0Value_ instanceof JSDataViewObject) {
                    JSDataViewObject arguments0Value__ = (JSDataViewObject) arguments0Value_;
                    {
                        JSToIndexNode dataView_toIndexNode__ = this.dataView_toIndexNode_;
                        if (dataView_toIndexNode__ != null) {
                            GetViewByteLengthNode getViewByteLengthNode__ = this.dataView_getViewByteLengthNode_;
                            if (getViewByteLengthNode__ != null) {
                                return doDataView(arguments0Value__, arguments1Value_, arguments2Value_, arguments3Value_, dataView_toIndexNode__, INLINED_DATA_VIEW_TO_BOOLEAN_NODE_, INLINED_DATA_VIEW_ERROR_BRANCH_, INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_, getViewByteLengthNode__, INLINED_DATA_VIEW_SET_BUFFER_ELEMENT_);
                            }
                        }
                    }
                }
                // Same fall-through as the read node: with only 0b10 set, a DataView receiver goes
                // to specialization and gains 0b1.
                if ((state_0 & 0b10) != 0 && !(JSDataView.isJSDataView(arguments0Value_))) {
                    return doIncompatibleReceiver(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
        }

        /**
         * Mirrors the read node: fresh cached helpers and flag 0b1 for a JSDataViewObject, flag
         * 0b10 for anything JSDataView.isJSDataView rejects.
         */
        private Object executeAndSpecialize(Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
            int state_0 = state_0_;
            Object arguments1Value_ = arguments1Value;
            Object arguments2Value_ = arguments2Value;
            Object arguments3Value_ = arguments3Value;
            if (arguments0Value instanceof JSDataViewObject) {
                JSDataViewObject arguments0Value_ = (JSDataViewObject) arguments0Value;
                JSToIndexNode dataView_toIndexNode__ = (JSToIndexNode) this.insert((JSToIndexNode.create()));
                Objects.requireNonNull(dataView_toIndexNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.dataView_toIndexNode_ = dataView_toIndexNode__;
                GetViewByteLengthNode getViewByteLengthNode__ = (GetViewByteLengthNode) this.insert((GetViewByteLengthNode.create()));
                Objects.requireNonNull(getViewByteLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.dataView_getViewByteLengthNode_ = getViewByteLengthNode__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doDataView(arguments0Value_, arguments1Value, arguments2Value, arguments3Value, dataView_toIndexNode__, INLINED_DATA_VIEW_TO_BOOLEAN_NODE_, INLINED_DATA_VIEW_ERROR_BRANCH_, INLINED_DATA_VIEW_BUFFER_TYPE_PROFILE_, getViewByteLengthNode__, INLINED_DATA_VIEW_SET_BUFFER_ELEMENT_);
            }
            if (!(JSDataView.isJSDataView(arguments0Value))) {
                state_0 = state_0 | 0b10;
                state_0_ = state_0;
                return doIncompatibleReceiver(arguments0Value, arguments1Value_, arguments2Value_, arguments3Value_);
            }
            // Only for a receiver that JSDataView.isJSDataView accepts but that is not a
            // JSDataViewObject.
            throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_, this.arguments2_, this.arguments3_}, arguments0Value, arguments1Value_, arguments2Value_, arguments3Value_);
        }

        @NeverDefault
        public static DataViewPrototypeBuiltins.DataViewSetNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new DataViewSetNodeGen(context, builtin, arguments);
        }

        /**
         * Inlined form of the buffer write helper, with the same 3-bit state slice and interop
         * reference as the read helper.
         */
        @GeneratedBy(DataViewPrototypeBuiltins.DataViewSetNode.SetBufferElementNode.class)
        public static final class SetBufferElementNodeGen {

            @NeverDefault
            public static DataViewPrototypeBuiltins.DataViewSetNode.SetBufferElementNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
                return new Inlined(target);
            }

            /**
             * Shared unadoptable instance; all its state lives in the host node passed as
             * arg0Value.
             */
            @DenyReplace
            @GeneratedBy(DataViewPrototypeBuiltins.DataViewSetNode.SetBufferElementNode.class)
            private static final class Inlined extends SetBufferElementNode implements UnadoptableNode {

                private final InlineSupport.StateField state_0_;
                private final InlineSupport.ReferenceField<InteropLibrary> interopBuffer_interop_;

                private Inlined(InlineSupport.InlineTarget target) {
                    assert target.getTargetClass().isAssignableFrom(SetBufferElementNode.class);
                    this.state_0_ = target.getState(0, 3);
                    this.interopBuffer_interop_ = target.getReference(1, InteropLibrary.class);
                }

                @Override
                protected void execute(Node arg0Value, JSArrayBufferObject arg1Value, int arg2Value, boolean arg3Value, Object arg4Value, TypedArrayFactory arg5Value) {
                    int state_0 = state_0_.get(arg0Value);
                    if (state_0 != 0) {
                        if ((state_0 & 0b1) != 0 && arg1Value instanceof JSArrayBufferObject.Heap) {
                            JSArrayBufferObject.Heap arg1Value_ = (JSArrayBufferObject.Heap) arg1Value;
                            doHeapArrayBuffer(arg1Value_, arg2Value, arg3Value, arg4Value, arg5Value);
                            return;
                        }
                        if ((state_0 & 0b10) != 0 && arg1Value instanceof JSArrayBufferObject.DirectBase) {
                            JSArrayBufferObject.DirectBase arg1Value_1 = (JSArrayBufferObject.DirectBase) arg1Value;
                            doDirectOrSharedArrayBuffer(arg1Value_1, arg2Value, arg3Value, arg4Value, arg5Value);
                            return;
                        }
                        // The interop case also needs the cached library; until it is stored, the
                        // write goes through specialization.
                        if ((state_0 & 0b100) != 0 && arg1Value instanceof JSArrayBufferObject.Interop) {
                            JSArrayBufferObject.Interop arg1Value_2 = (JSArrayBufferObject.Interop) arg1Value;
                            InteropLibrary interop__ = (InteropLibrary) interopBuffer_interop_.get(arg0Value);
                            if (interop__ != null) {
                                doInteropBuffer(arg1Value_2, arg2Value, arg3Value, arg4Value, arg5Value, interop__);
                                return;
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
                }

                /**
                 * Interpreter-only path; the heap 0b1, direct or shared 0b10 and interop 0b100
                 * bits accumulate, and only the interop case creates a cache.
                 */
                private void executeAndSpecialize(Node arg0Value, JSArrayBufferObject arg1Value, int arg2Value, boolean arg3Value, Object arg4Value, TypedArrayFactory arg5Value) {
                    int state_0 = state_0_.get(arg0Value);
                    if (arg1Value instanceof JSArrayBufferObject.Heap) {
                        JSArrayBufferObject.Heap arg1Value_ = (JSArrayBufferObject.Heap) arg1Value;
                        state_0 = state_0 | 0b1;
                        state_0_.set(arg0Value, state_0);
                        doHeapArrayBuffer(arg1Value_, arg2Value, arg3Value, arg4Value, arg5Value);
                        return;
                    }
                    if (arg1Value instanceof JSArrayBufferObject.DirectBase) {
                        JSArrayBufferObject.DirectBase arg1Value_1 = (JSArrayBufferObject.DirectBase) arg1Value;
                        state_0 = state_0 | 0b10;
                        state_0_.set(arg0Value, state_0);
                        doDirectOrSharedArrayBuffer(arg1Value_1, arg2Value, arg3Value, arg4Value, arg5Value);
                        return;
                    }
                    if (arg1Value instanceof JSArrayBufferObject.Interop) {
                        JSArrayBufferObject.Interop arg1Value_2 = (JSArrayBufferObject.Interop) arg1Value;
                        // Inserted under the host node with a dispatch limit of 5, then stored
                        // before its flag is set.
                        InteropLibrary interop__ = (InteropLibrary) arg0Value.insert((INTEROP_LIBRARY_.createDispatched(5)));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.interopBuffer_interop_.set(arg0Value, interop__);
                        state_0 = state_0 | 0b100;
                        state_0_.set(arg0Value, state_0);
                        doInteropBuffer(arg1Value_2, arg2Value, arg3Value, arg4Value, arg5Value, interop__);
                        return;
                    }
                    // Only for a buffer outside the three handled subclasses.
                    throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
                }
            }

        }
    }

    /**
     * Node for a DataView getter with the receiver as its only argument; the only inlined helper
     * is a branch profile.
     */
    @GeneratedBy(DataViewPrototypeBuiltins.DataViewGetterNode.class)
    public static final class DataViewGetterNodeGen extends DataViewPrototypeBuiltins.DataViewGetterNode {

        private static final InlineSupport.StateField STATE_0_DataViewGetterNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Branch profile in bit 2, right above the two case flags; nothing else shares state_0_.
         */
        private static final InlinedBranchProfile INLINED_DATA_VIEW_ERROR_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_DataViewGetterNode_UPDATER.subUpdater(2, 1)));

        @Child private JavaScriptNode arguments0_;
        /**
         * Bits 0b1 and 0b10 are case flags; bit 2 belongs to the branch profile.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        private DataViewGetterNodeGen(JSContext context, JSBuiltin builtin, DataViewPrototypeBuiltins.DataViewPrototype getter, JavaScriptNode[] arguments) {
            super(context, builtin, getter);
            this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[] {this.arguments0_};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object arguments0Value_ = this.arguments0_.execute(frameValue);
            // With state 0, the first call goes straight to specialization.
            if ((state_0 & 0b11) != 0) {
                if ((state_0 & 0b1) != 0 && arguments0Value_ instanceof JSDataViewObject) {
                    JSDataViewObject arguments0Value__ = (JSDataViewObject) arguments0Value_;
                    // There are no cached nodes to check, so a set 0b1 flag is enough to take this
                    // case.
                    return doDataView(arguments0Value__, INLINED_DATA_VIEW_ERROR_BRANCH_);
                }
                if ((state_0 & 0b10) != 0 && !(JSDataView.isJSDataView(arguments0Value_))) {
                    return doIncompatibleReceiver(arguments0Value_);
                }
            }
            // Deoptimizes before state_0_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments0Value_);
        }

        /**
         * Enables 0b1 for a JSDataViewObject or 0b10 for a receiver JSDataView.isJSDataView
         * rejects; both may end up set, so state 0b01 becomes 0b11 after a later non-DataView
         * receiver.
         */
        private Object executeAndSpecialize(Object arguments0Value) {
            int state_0 = state_0_;
            if (arguments0Value instanceof JSDataViewObject) {
                JSDataViewObject arguments0Value_ = (JSDataViewObject) arguments0Value;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doDataView(arguments0Value_, INLINED_DATA_VIEW_ERROR_BRANCH_);
            }
            if (!(JSDataView.isJSDataView(arguments0Value))) {
                state_0 = state_0 | 0b10;
                state_0_ = state_0;
                return doIncompatibleReceiver(arguments0Value);
            }
            // Thrown only for a receiver JSDataView.isJSDataView accepts that is not a
            // JSDataViewObject.
            throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_}, arguments0Value);
        }

        /**
         * Always returns a new node; getter is handed unchanged to the superclass constructor.
         */
        @NeverDefault
        public static DataViewPrototypeBuiltins.DataViewGetterNode create(JSContext context, JSBuiltin builtin, DataViewPrototypeBuiltins.DataViewPrototype getter, JavaScriptNode[] arguments) {
            return new DataViewGetterNodeGen(context, builtin, getter, arguments);
        }

    }
}
