/*
 * Turns a value into an IteratorRecord by one of three cases: a JSObject and a foreign object both
 * go through the inherited get methods with a PropertyGetNode from createGetNextNode, the foreign
 * case also with an InteropLibrary, and any other value goes to unsupported. Three forms share
 * that logic. The top-level node stores its state and children in its own fields, while Inlined
 * stores the same three state bits and two references in fields of a host node reached through the
 * node argument. Uncached creates nothing and runs behind a Truffle boundary. In the cached forms,
 * execute checks the enabled bits and cached children and otherwise deoptimizes into
 * executeAndSpecialize, which enables the matching case.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;
import com.oracle.truffle.js.runtime.objects.JSObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetIteratorDirectNode.class)
public final class GetIteratorDirectNodeGen extends GetIteratorDirectNode {

    /**
     * The one instance returned by getUncached; Uncached declares no fields, so it carries no
     * state between calls.
     */
    private static final GetIteratorDirectNodeGen.Uncached UNCACHED = new GetIteratorDirectNodeGen.Uncached();

    /**
     * Resolved once for the class; both the dispatched and the uncached interop libraries come
     * from this factory.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 enables the JSObject case, 0b10 the foreign case and 0b100 the unsupported case;
     * this class only ever adds bits.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * One PropertyGetNode shared by the JSObject and foreign cases, so enabling both creates it
     * only once.
     */
    @Child private PropertyGetNode getNextNode;
    @Child private InteropLibrary foreignInterop;

    private GetIteratorDirectNodeGen() {
    }

    /**
     * Lets unsupported handle a value only if no still-disabled case would claim it. Example: with
     * state 0b100 and a JSObject value, bit 0b1 is clear, so this returns false and the call goes
     * to specialization, which adds 0b1 instead of reporting the object as unsupported.
     */
    private boolean fallbackGuard(int state, Node node, Object value) {
        if (((state & 0b1)) == 0 /* is-not-state_0 get(JSObject, PropertyGetNode) */ && (value instanceof JSObject)) {
            return false;
        }
        if (((state & 0b10)) == 0 /* is-not-state_0 get(Object, PropertyGetNode, InteropLibrary) */ && (JSGuards.isForeignObject(value))) {
            return false;
        }
        return true;
    }

    @Override
    public IteratorRecord execute(Node node, Object value) {
        int state = state_0_;
        // Zero means no case is enabled yet, so every check is skipped and the first call always
        // specializes.
        if (state != 0 /* is-state_0 */) {
            if ((state & 0b1) != 0 /* is-state_0 get(JSObject, PropertyGetNode) */ && value instanceof JSObject) {
                JSObject value1 = (JSObject) value;
                {
                    PropertyGetNode getNextNode_ = this.getNextNode;
                    // A set bit alone is not trusted; the shared child must also be present.
                    if (getNextNode_ != null) {
                        return get(value1, getNextNode_);
                    }
                }
            }
            // Masking with 0b110 skips both remaining checks when only the JSObject case has been
            // enabled.
            if ((state & 0b110) != 0 /* is-state_0 get(Object, PropertyGetNode, InteropLibrary) || is-state_0 unsupported(Object) */) {
                if ((state & 0b10) != 0 /* is-state_0 get(Object, PropertyGetNode, InteropLibrary) */) {
                    {
                        PropertyGetNode foreignGetNextNode = this.getNextNode;
                        if (foreignGetNextNode != null) {
                            InteropLibrary interop = this.foreignInterop;
                            if (interop != null) {
                                // The bit only says foreign values were seen before; this value
                                // still has to pass the guard.
                                if ((JSGuards.isForeignObject(value))) {
                                    return get(value, foreignGetNextNode, interop);
                                }
                            }
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-state_0 unsupported(Object) */ && fallbackGuard(state, node, value)) {
                    return unsupported(value);
                }
            }
        }
        // Reached when no enabled case fits the value; deoptimizing is required since
        // specialization rewrites state_0_ and child fields that compiled code treats as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, value);
    }

    private IteratorRecord executeAndSpecialize(Node node, Object value) {
        int state = state_0_;
        if (value instanceof JSObject) {
            JSObject value1 = (JSObject) value;
            PropertyGetNode getNextNode_;
            // Reuses the PropertyGetNode if the foreign case already created it.
            PropertyGetNode sharedGetNextNode = this.getNextNode;
            if (sharedGetNextNode != null) {
                getNextNode_ = (sharedGetNextNode);
            } else {
                getNextNode_ = this.insert((createGetNextNode()));
                // Null cannot be cached here because a null field is what marks the shared node as
                // not yet created.
                if (getNextNode_ == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Only the first case to run stores the node; the fence makes its construction visible
            // before the field is.
            if (this.getNextNode == null) {
                VarHandle.storeStoreFence();
                this.getNextNode = getNextNode_;
            }
            state |= 0b1 /* add-state_0 get(JSObject, PropertyGetNode) */;
            state_0_ = state;
            return get(value1, getNextNode_);
        }
        if ((JSGuards.isForeignObject(value))) {
            PropertyGetNode foreignGetNextNode;
            PropertyGetNode sharedForeignGetNextNode = this.getNextNode;
            if (sharedForeignGetNextNode != null) {
                foreignGetNextNode = (sharedForeignGetNextNode);
            } else {
                foreignGetNextNode = this.insert((createGetNextNode()));
                if (foreignGetNextNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.getNextNode == null) {
                VarHandle.storeStoreFence();
                this.getNextNode = foreignGetNextNode;
            }
            // A dispatched interop library with a limit of 5, adopted as a child of this node.
            InteropLibrary interop = this.insert(INTEROP_LIBRARY.createDispatched(5));
            Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Published before the state bit, so a reader that sees 0b10 also finds the library.
            VarHandle.storeStoreFence();
            this.foreignInterop = interop;
            state |= 0b10 /* add-state_0 get(Object, PropertyGetNode, InteropLibrary) */;
            state_0_ = state;
            return get(value, foreignGetNextNode, interop);
        }
        // Any value that is neither a JSObject nor passes isForeignObject ends here; later such
        // values are then handled through fallbackGuard without specializing again.
        state |= 0b100 /* add-state_0 unsupported(Object) */;
        state_0_ = state;
        return unsupported(value);
    }

    @NeverDefault
    public static GetIteratorDirectNode create() {
        return new GetIteratorDirectNodeGen();
    }

    @NeverDefault
    public static GetIteratorDirectNode getUncached() {
        return UNCACHED;
    }

    /**
     * The target must supply 3 state bits and two node references, which Inlined's constructor
     * reads back as state range 0 of width 3 and references 1 and 2.
     */
    @NeverDefault
    public static GetIteratorDirectNode inline(@RequiredField(bits = 3, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new GetIteratorDirectNodeGen.Inlined(target);
    }

    /**
     * Repeats the top-level logic but reads and writes every state bit and child through the host
     * node passed as node; the instance itself holds only field accessors.
     */
    @GeneratedBy(GetIteratorDirectNode.class)
    @DenyReplace
    private static final class Inlined extends GetIteratorDirectNode implements UnadoptableNode {

        /**
         * These are accessors into the host's fields, not the values themselves.
         */
        private final StateField state_0_;
        private final ReferenceField<PropertyGetNode> getNextNode;
        private final ReferenceField<InteropLibrary> foreignInterop;

        private Inlined(InlineTarget target) {
            super();
            // Checks that the target was created for this node type, so the bit and reference
            // layout matches.
            assert target.getTargetClass().isAssignableFrom(GetIteratorDirectNode.class);
            this.state_0_ = target.getState(0, 3);
            this.getNextNode = target.getReference(1, PropertyGetNode.class);
            this.foreignInterop = target.getReference(2, InteropLibrary.class);
        }

        private boolean fallbackGuard(int state, Node node, Object value) {
            if (((state & 0b1)) == 0 /* is-not-state_0 get(JSObject, PropertyGetNode) */ && (value instanceof JSObject)) {
                return false;
            }
            if (((state & 0b10)) == 0 /* is-not-state_0 get(Object, PropertyGetNode, InteropLibrary) */ && (JSGuards.isForeignObject(value))) {
                return false;
            }
            return true;
        }

        @Override
        public IteratorRecord execute(Node node, Object value) {
            // Each read goes through the host node argument; the same checks as in the top-level
            // execute follow.
            int state = state_0_.get(node);
            if (state != 0 /* is-state_0 */) {
                if ((state & 0b1) != 0 /* is-state_0 get(JSObject, PropertyGetNode) */ && value instanceof JSObject) {
                    JSObject value1 = (JSObject) value;
                    {
                        PropertyGetNode getNextNode_ = this.getNextNode.get(node);
                        if (getNextNode_ != null) {
                            return get(value1, getNextNode_);
                        }
                    }
                }
                if ((state & 0b110) != 0 /* is-state_0 get(Object, PropertyGetNode, InteropLibrary) || is-state_0 unsupported(Object) */) {
                    if ((state & 0b10) != 0 /* is-state_0 get(Object, PropertyGetNode, InteropLibrary) */) {
                        {
                            PropertyGetNode foreignGetNextNode = this.getNextNode.get(node);
                            if (foreignGetNextNode != null) {
                                InteropLibrary interop = this.foreignInterop.get(node);
                                if (interop != null) {
                                    if ((JSGuards.isForeignObject(value))) {
                                        return get(value, foreignGetNextNode, interop);
                                    }
                                }
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-state_0 unsupported(Object) */ && fallbackGuard(state, node, value)) {
                        return unsupported(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        private IteratorRecord executeAndSpecialize(Node node, Object value) {
            int state = state_0_.get(node);
            if (value instanceof JSObject) {
                JSObject value1 = (JSObject) value;
                PropertyGetNode getNextNode_;
                PropertyGetNode sharedGetNextNode = this.getNextNode.get(node);
                if (sharedGetNextNode != null) {
                    getNextNode_ = (sharedGetNextNode);
                } else {
                    // Children are adopted by the host through node.insert, because this class is
                    // an UnadoptableNode and cannot own children itself.
                    getNextNode_ = node.insert((createGetNextNode()));
                    if (getNextNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getNextNode.get(node) == null) {
                    VarHandle.storeStoreFence();
                    this.getNextNode.set(node, getNextNode_);
                }
                state |= 0b1 /* add-state_0 get(JSObject, PropertyGetNode) */;
                state_0_.set(node, state);
                return get(value1, getNextNode_);
            }
            if ((JSGuards.isForeignObject(value))) {
                PropertyGetNode foreignGetNextNode;
                PropertyGetNode sharedForeignGetNextNode = this.getNextNode.get(node);
                if (sharedForeignGetNextNode != null) {
                    foreignGetNextNode = (sharedForeignGetNextNode);
                } else {
                    foreignGetNextNode = node.insert((createGetNextNode()));
                    if (foreignGetNextNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getNextNode.get(node) == null) {
                    VarHandle.storeStoreFence();
                    this.getNextNode.set(node, foreignGetNextNode);
                }
                // The same limit of 5 as in the top-level form, inserted under the host node.
                InteropLibrary interop = node.insert(INTEROP_LIBRARY.createDispatched(5));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignInterop.set(node, interop);
                state |= 0b10 /* add-state_0 get(Object, PropertyGetNode, InteropLibrary) */;
                state_0_.set(node, state);
                return get(value, foreignGetNextNode, interop);
            }
            state |= 0b100 /* add-state_0 unsupported(Object) */;
            state_0_.set(node, state);
            return unsupported(value);
        }

    }

    @GeneratedBy(GetIteratorDirectNode.class)
    @DenyReplace
    private static final class Uncached extends GetIteratorDirectNode implements UnadoptableNode {

        /**
         * Runs as a boundary call outside compiled code and builds no caches, so it needs no state
         * and never specializes.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public IteratorRecord execute(Node node, Object value) {
            if (value instanceof JSObject) {
                JSObject value1 = (JSObject) value;
                // No cached property node exists here, so PropertyGetNode.getNullNode() is passed
                // instead.
                return get(value1, PropertyGetNode.getNullNode());
            }
            if ((JSGuards.isForeignObject(value))) {
                // The uncached interop library dispatches on the receiver at each call.
                return get(value, PropertyGetNode.getNullNode(), INTEROP_LIBRARY.getUncached());
            }
            return unsupported(value);
        }

    }
}
