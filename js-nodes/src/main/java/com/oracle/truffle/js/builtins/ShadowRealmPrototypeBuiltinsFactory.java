/*
 * Specialized Truffle nodes for three ShadowRealm operations: wrapping a value that crosses
 * realms, evaluating source text in a shadow realm, and importing a value from a module into one.
 * Each node keeps an int bitmask of activated cases in state_. The fast execute path reads that
 * mask once and tries each active case whose guard holds. On a miss it calls
 * transferToInterpreterAndInvalidate and then executeAndSpecialize. That method checks the cases
 * in the same fixed order, creates and inserts the cached child nodes the chosen case needs,
 * publishes them behind a store-store fence, sets the bit, and hands the work to the superclass
 * method of that case.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.builtins.FunctionPrototypeBuiltins.CopyFunctionNameAndLengthNode;
import com.oracle.truffle.js.builtins.ShadowRealmPrototypeBuiltins.GetWrappedValueNode;
import com.oracle.truffle.js.builtins.ShadowRealmPrototypeBuiltins.ShadowRealmEvaluateNode;
import com.oracle.truffle.js.builtins.ShadowRealmPrototypeBuiltins.ShadowRealmImportValueNode;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.access.IsObjectNode;
import com.oracle.truffle.js.nodes.access.PropertySetNode;
import com.oracle.truffle.js.nodes.cast.JSToStringNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.nodes.promise.ImportCallNode;
import com.oracle.truffle.js.nodes.promise.NewPromiseCapabilityNode;
import com.oracle.truffle.js.nodes.promise.PerformPromiseThenNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealm;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealmObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Container for the three node classes; it has no fields or methods of its own, and each nested
 * class is built only through its static create method.
 */
@GeneratedBy(ShadowRealmPrototypeBuiltins.class)
public final class ShadowRealmPrototypeBuiltinsFactory {

    /**
     * Chooses one of three superclass methods by the shape of input: objectCallable when
     * IsCallableNode accepts it, objectNotCallable when IsObjectNode accepts it and IsCallableNode
     * does not, and primitive when IsObjectNode rejects it.
     */
    @GeneratedBy(ShadowRealmPrototypeBuiltins.GetWrappedValueNode.class)
    static final class GetWrappedValueNodeGen extends ShadowRealmPrototypeBuiltins.GetWrappedValueNode {

        /**
         * Bit 0b1 marks objectCallable, 0b10 objectNotCallable and 0b100 primitive; bits are only
         * ever added, and because the field is compilation-final, compiled code treats it as a
         * constant until invalidation.
         */
        @CompilationFinal private int state_;

        /**
         * Shared between objectCallable and objectNotCallable, so one instance serves both once
         * either case has stored it.
         */
        @Child private IsCallableNode isCallable;
        /**
         * Shared between objectNotCallable and primitive, under the same store-once rule as
         * isCallable.
         */
        @Child private IsObjectNode isObject;
        /**
         * Used only by objectCallable and written only when that case is chosen.
         */
        @Child private CopyFunctionNameAndLengthNode copyNameAndLengthNode_;

        private GetWrappedValueNodeGen() {
        }

        @Override
        Object execute(JSContext context, JSRealm realm, Object input) {
            // A single read of state_ means every check below sees one consistent mask, even if
            // another thread specializes meanwhile.
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* objectCallable */) {
                    IsCallableNode isCallable = this.isCallable;
                    if (isCallable != null) {
                        CopyFunctionNameAndLengthNode copyNameAndLengthNode = this.copyNameAndLengthNode_;
                        // If a bit is visible before its cached node, the null checks make the
                        // call fall through to executeAndSpecialize instead of passing null into
                        // the case method.
                        if (copyNameAndLengthNode != null && (isCallable.executeBoolean(input))) {
                            return objectCallable(context, realm, input, isCallable, copyNameAndLengthNode);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* objectNotCallable */) {
                    IsObjectNode isObject = this.isObject;
                    if (isObject != null) {
                        IsCallableNode isCallable = this.isCallable;
                        if (isCallable != null && (isObject.executeBoolean(input)) && !(isCallable.executeBoolean(input))) {
                            return objectNotCallable(context, realm, input, isObject, isCallable);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* primitive */) {
                    IsObjectNode isObject = this.isObject;
                    if (isObject != null && !(isObject.executeBoolean(input))) {
                        return primitive(context, realm, input, isObject);
                    }
                }
            }
            // Reached when no active case accepts input, including the first call with state 0;
            // the invalidation discards compiled code that assumed the old mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(context, realm, input);
        }

        /**
         * Example: with state 0b1 and a plain non-callable object as input, isCallable rejects it,
         * isObject accepts it and isCallable still rejects it, so state becomes 0b11 and
         * objectNotCallable runs; a later primitive would add 0b100.
         */
        private Object executeAndSpecialize(JSContext context, JSRealm realm, Object input) {
            int state = state_;
            // shared cached nodes are only stored once a specialization has been chosen
            IsCallableNode isCallable = this.isCallable;
            // The node is created as a local so that the field stays null unless the callable case
            // is actually chosen.
            if (isCallable == null) {
                isCallable = insert(IsCallableNode.create());
                if (isCallable == null) {
                    // Null cannot be allowed here because a null field is how the fast path
                    // recognises a shared node that is not yet set up.
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (isCallable.executeBoolean(input)) {
                if (this.isCallable == null) {
                    // The fence orders the node's construction and adoption before the field
                    // write, so a thread that sees the field also sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.isCallable = isCallable;
                }
                // A fresh node is created each time this branch runs and overwrites any earlier
                // one.
                CopyFunctionNameAndLengthNode copyNameAndLengthNode = insert(CopyFunctionNameAndLengthNode.create(context));
                Objects.requireNonNull(copyNameAndLengthNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.copyNameAndLengthNode_ = copyNameAndLengthNode;
                // state_ is written only after the cached fields, so the new bit normally becomes
                // visible after its nodes.
                state = state | 0b1 /* add objectCallable */;
                state_ = state;
                return objectCallable(context, realm, input, isCallable, copyNameAndLengthNode);
            }
            IsObjectNode isObject = this.isObject;
            if (isObject == null) {
                isObject = insert(IsObjectNode.create());
                if (isObject == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (isObject.executeBoolean(input)) {
                // Reload the shared node from the field. The copy created at the top of this
                // method was stored only if the callable specialization was chosen.
                isCallable = this.isCallable;
                // At this point the field is still null only if no earlier case stored a node, so
                // a new instance is created to test the guard.
                if (isCallable == null) {
                    isCallable = insert(IsCallableNode.create());
                    if (isCallable == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (!(isCallable.executeBoolean(input))) {
                    // Each shared field is filled only if still empty, so an instance already used
                    // by another active case is kept rather than replaced.
                    if (this.isObject == null) {
                        VarHandle.storeStoreFence();
                        this.isObject = isObject;
                    }
                    if (this.isCallable == null) {
                        VarHandle.storeStoreFence();
                        this.isCallable = isCallable;
                    }
                    state = state | 0b10 /* add objectNotCallable */;
                    state_ = state;
                    return objectNotCallable(context, realm, input, isObject, isCallable);
                }
            }
            // Reloaded because the object-not-callable branch stores isObject only when it is
            // chosen; if the input was callable, the field may still be null.
            isObject = this.isObject;
            if (isObject == null) {
                isObject = insert(IsObjectNode.create());
                if (isObject == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Primitive case: any value that IsObjectNode rejects, such as numbers or strings.
            if (!(isObject.executeBoolean(input))) {
                if (this.isObject == null) {
                    VarHandle.storeStoreFence();
                    this.isObject = isObject;
                }
                state = state | 0b100 /* add primitive */;
                state_ = state;
                return primitive(context, realm, input, isObject);
            }
            // Reached only if the guard nodes give inconsistent answers for the same input across
            // the checks above, since the three guards together cover every value.
            throw new UnsupportedSpecializationException(this, null, new Object[]{context, realm, input});
        }

        /**
         * Guaranteed non-null, which satisfies the requireNonNull check on the cached
         * wrapped-value node in the evaluate case below.
         */
        @NeverDefault
        public static ShadowRealmPrototypeBuiltins.GetWrappedValueNode create() {
            return new GetWrappedValueNodeGen();
        }
    }

    /**
     * Chooses evaluate when the first argument is a JSShadowRealmObject and the second is a
     * TruffleString, invalidSourceText when the first is such an object and the second is not a
     * string, and invalidReceiver when the first is not a shadow realm.
     */
    @GeneratedBy(ShadowRealmPrototypeBuiltins.ShadowRealmEvaluateNode.class)
    public static final class ShadowRealmEvaluateNodeGen extends ShadowRealmEvaluateNode {

        /**
         * The first argument's value is the receiver tested by the guards, and the second is the
         * source text.
         */
        @Child private JavaScriptNode arguments0Node;
        @Child private JavaScriptNode arguments1Node;
        /**
         * Bit 0b1 marks evaluate, 0b10 invalidSourceText and 0b100 invalidReceiver.
         */
        @CompilationFinal private int state_;
        /**
         * Both cached nodes are used only by the evaluate case and are written only when it is
         * chosen.
         */
        @Child private IndirectCallNode evaluateCallNode;
        @Child private GetWrappedValueNode evaluateGetWrappedValue;

        private ShadowRealmEvaluateNodeGen(JSContext context, JSBuiltin builtin,
                        JavaScriptNode[] arguments) {
            super(context, builtin);
            // Absent entries become null; execute dereferences both nodes, so the array must hold
            // at least two entries.
            this.arguments0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.arguments1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Returns a new array on each call, holding the current child nodes in argument order.
            return new JavaScriptNode[]{arguments0Node, arguments1Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            // Both arguments are evaluated before any guard, left to right, so their side effects
            // happen exactly once whichever case is chosen, including on the respecialization
            // path.
            Object arguments0Value_ = arguments0Node.execute(frameValue);
            Object arguments1Value_ = arguments1Node.execute(frameValue);
            if (state != 0 /* is-active */) {
                // Mask 0b11 covers both cases that need a JSShadowRealmObject receiver, so the
                // instanceof test and cast are done once for both.
                if ((state & 0b11) != 0 /* evaluate || invalidSourceText */ && arguments0Value_ instanceof JSShadowRealmObject) {
                    JSShadowRealmObject arguments0Value__ = (JSShadowRealmObject) arguments0Value_;
                    if ((state & 0b1) != 0 /* evaluate */ && arguments1Value_ instanceof TruffleString) {
                        TruffleString arguments1Value__ = (TruffleString) arguments1Value_;
                        IndirectCallNode evaluateCallNode = this.evaluateCallNode;
                        if (evaluateCallNode != null) {
                            GetWrappedValueNode evaluateGetWrappedValue = this.evaluateGetWrappedValue;
                            if (evaluateGetWrappedValue != null) {
                                return evaluate(arguments0Value__, arguments1Value__, evaluateCallNode, evaluateGetWrappedValue);
                            }
                        }
                    }
                    // The guard excludes every value that JSGuards.isString accepts, so a string
                    // whose source-text case is not yet active respecializes instead of being
                    // reported as invalid.
                    if ((state & 0b10) != 0 /* invalidSourceText */ && !(JSGuards.isString(arguments1Value_))) {
                        return invalidSourceText(arguments0Value__, arguments1Value_);
                    }
                }
                // Example: a plain object receiver fails isJSShadowRealm and takes this path
                // whatever the second argument is.
                if ((state & 0b100) != 0 /* invalidReceiver */ && !(JSShadowRealm.isJSShadowRealm(arguments0Value_))) {
                    return invalidReceiver(arguments0Value_, arguments1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments0Value_, arguments1Value_);
        }

        private Object executeAndSpecialize(Object arguments0Value, Object arguments1Value) {
            int state = state_;
            // Cases are tried in the same order as in execute, and the first match sets its bit.
            if (arguments0Value instanceof JSShadowRealmObject) {
                JSShadowRealmObject arguments0Value_ = (JSShadowRealmObject) arguments0Value;
                if (arguments1Value instanceof TruffleString) {
                    TruffleString arguments1Value_ = (TruffleString) arguments1Value;
                    // Both cached nodes are created and inserted fresh when this branch runs, each
                    // fenced before its field is published.
                    IndirectCallNode evaluateCallNode = insert(IndirectCallNode.create());
                    VarHandle.storeStoreFence();
                    this.evaluateCallNode = evaluateCallNode;
                    GetWrappedValueNode evaluateGetWrappedValue = insert(GetWrappedValueNode.create());
                    Objects.requireNonNull(evaluateGetWrappedValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.evaluateGetWrappedValue = evaluateGetWrappedValue;
                    state = state | 0b1 /* add evaluate */;
                    state_ = state;
                    return evaluate(arguments0Value_, arguments1Value_, evaluateCallNode, evaluateGetWrappedValue);
                }
                // A receiver of the right type with a string argument that is not a TruffleString
                // matches neither case here and falls through to the checks below.
                if (!(JSGuards.isString(arguments1Value))) {
                    state = state | 0b10 /* add invalidSourceText */;
                    state_ = state;
                    return invalidSourceText(arguments0Value_, arguments1Value);
                }
            }
            if (!(JSShadowRealm.isJSShadowRealm(arguments0Value))) {
                state = state | 0b100 /* add invalidReceiver */;
                state_ = state;
                return invalidReceiver(arguments0Value, arguments1Value);
            }
            // Thrown when the receiver is a JSShadowRealmObject and the source is accepted by
            // isString without being a TruffleString, or when isJSShadowRealm accepts a receiver
            // that is not a JSShadowRealmObject.
            throw new UnsupportedSpecializationException(this, new Node[]{this.arguments0Node, this.arguments1Node}, arguments0Value, arguments1Value);
        }

        @NeverDefault
        public static ShadowRealmPrototypeBuiltins.ShadowRealmEvaluateNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new ShadowRealmEvaluateNodeGen(context, builtin, arguments);
        }
    }

    /**
     * Chooses importValue whenever the receiver is a JSShadowRealmObject, with no guard on the
     * specifier or export-name arguments, and chooses invalidReceiver when the receiver is not a
     * shadow realm.
     */
    @GeneratedBy(ShadowRealmPrototypeBuiltins.ShadowRealmImportValueNode.class)
    public static final class ShadowRealmImportValueNodeGen extends ShadowRealmImportValueNode {

        @Child private JavaScriptNode arguments0Node;
        @Child private JavaScriptNode arguments1Node;
        @Child private JavaScriptNode arguments2Node;
        @CompilationFinal private int state_;
        /**
         * All five cached nodes serve only importValue and are created together in one step, so
         * either all or none are set once the bit is set.
         */
        @Child private JSToStringNode importValueToStringNode;
        @Child private NewPromiseCapabilityNode importValueNewPromiseCapabilityNode;
        @Child private PerformPromiseThenNode importValuePerformPromiseThenNode;
        @Child private PropertySetNode importValueSetExportNameStringNode;
        @Child private ImportCallNode importValueImportNode;

        private ShadowRealmImportValueNodeGen(JSContext context, JSBuiltin builtin,
                        JavaScriptNode[] arguments) {
            super(context, builtin);
            this.arguments0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
            this.arguments1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
            // As in the evaluate node, absent entries become null, and execute needs all three
            // nodes to be present.
            this.arguments2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            return new JavaScriptNode[]{arguments0Node, arguments1Node, arguments2Node};
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            Object arguments0Value_ = arguments0Node.execute(frameValue);
            Object arguments1Value_ = arguments1Node.execute(frameValue);
            // All three arguments are evaluated before any guard, in order, so each is evaluated
            // once per call.
            Object arguments2Value_ = arguments2Node.execute(frameValue);
            if (state != 0 /* is-active */) {
                // The receiver's type is the only guard; every cached node must also be non-null,
                // or the call falls through to respecialization.
                if ((state & 0b1) != 0 /* importValue */ && arguments0Value_ instanceof JSShadowRealmObject) {
                    JSShadowRealmObject arguments0Value__ = (JSShadowRealmObject) arguments0Value_;
                    JSToStringNode importValueToStringNode_ = this.importValueToStringNode;
                    if (importValueToStringNode_ != null) {
                        NewPromiseCapabilityNode importValueNewPromiseCapabilityNode_ = this.importValueNewPromiseCapabilityNode;
                        if (importValueNewPromiseCapabilityNode_ != null) {
                            PerformPromiseThenNode importValuePerformPromiseThenNode_ = this.importValuePerformPromiseThenNode;
                            if (importValuePerformPromiseThenNode_ != null) {
                                PropertySetNode importValueSetExportNameStringNode_ = this.importValueSetExportNameStringNode;
                                if (importValueSetExportNameStringNode_ != null) {
                                    ImportCallNode importValueImportNode_ = this.importValueImportNode;
                                    if (importValueImportNode_ != null) {
                                        return importValue(arguments0Value__, arguments1Value_, arguments2Value_, importValueToStringNode_, importValueNewPromiseCapabilityNode_, importValuePerformPromiseThenNode_, importValueSetExportNameStringNode_, importValueImportNode_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Bit 0b10 handles receivers that isJSShadowRealm rejects, whatever the other two
                // arguments are.
                if ((state & 0b10) != 0 /* invalidReceiver */ && !(JSShadowRealm.isJSShadowRealm(arguments0Value_))) {
                    return invalidReceiver(arguments0Value_, arguments1Value_, arguments2Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_);
        }

        private Object executeAndSpecialize(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
            int state = state_;
            if (arguments0Value instanceof JSShadowRealmObject) {
                JSShadowRealmObject arguments0Value_ = (JSShadowRealmObject) arguments0Value;
                // The nodes are created in order: string conversion, promise capability, promise
                // then, hidden export-name setter, and import call. Each is null-checked, then
                // fenced before its field is written.
                JSToStringNode importValueToStringNode = insert(JSToStringNode.create());
                Objects.requireNonNull(importValueToStringNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.importValueToStringNode = importValueToStringNode;
                NewPromiseCapabilityNode importValueNewPromiseCapabilityNode = insert(NewPromiseCapabilityNode.create(getContext()));
                Objects.requireNonNull(importValueNewPromiseCapabilityNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.importValueNewPromiseCapabilityNode = importValueNewPromiseCapabilityNode;
                PerformPromiseThenNode importValuePerformPromiseThenNode = insert(PerformPromiseThenNode.create(getContext()));
                Objects.requireNonNull(importValuePerformPromiseThenNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.importValuePerformPromiseThenNode = importValuePerformPromiseThenNode;
                // The setter writes a hidden property keyed by EXPORT_NAME_STRING, taken from the
                // superclass, rather than an ordinary visible property.
                PropertySetNode importValueSetExportNameStringNode = insert(PropertySetNode.createSetHidden(EXPORT_NAME_STRING, getContext()));
                Objects.requireNonNull(importValueSetExportNameStringNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.importValueSetExportNameStringNode = importValueSetExportNameStringNode;
                ImportCallNode importValueImportNode = insert(ImportCallNode.create(getContext()));
                Objects.requireNonNull(importValueImportNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.importValueImportNode = importValueImportNode;
                // The importValue bit is set only after all five fields are written, so the fast
                // path normally finds every node present.
                state = state | 0b1 /* add importValue */;
                state_ = state;
                return importValue(arguments0Value_, arguments1Value, arguments2Value, importValueToStringNode, importValueNewPromiseCapabilityNode, importValuePerformPromiseThenNode, importValueSetExportNameStringNode, importValueImportNode);
            }
            if (!(JSShadowRealm.isJSShadowRealm(arguments0Value))) {
                state = state | 0b10 /* add invalidReceiver */;
                state_ = state;
                return invalidReceiver(arguments0Value, arguments1Value, arguments2Value);
            }
            // Reached only when isJSShadowRealm accepts a receiver that is not a
            // JSShadowRealmObject, since the two branches above cover every other receiver.
            throw new UnsupportedSpecializationException(this, new Node[]{this.arguments0Node, this.arguments1Node, this.arguments2Node}, arguments0Value, arguments1Value, arguments2Value);
        }

        /**
         * Never returns null; the arguments array is read once, in the constructor.
         */
        @NeverDefault
        public static ShadowRealmPrototypeBuiltins.ShadowRealmImportValueNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new ShadowRealmImportValueNodeGen(context, builtin, arguments);
        }
    }

}
