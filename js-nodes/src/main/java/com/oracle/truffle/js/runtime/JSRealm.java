/*
 * Holds one realm's intrinsics and tracks which realm is running on the current thread. The
 * constructor builds the prototype chain outward from Object.prototype, then the builtin
 * prototypes, whose function objects wrap call targets made from builtin nodes. Code that needs
 * this realm running calls enter, keeps the returned realm and passes it to leave in a finally
 * block, so nested entries unwind in order. RhinoEvaluator fills the two Rhino fields lazily.
 */
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.builtins.DataViewPrototypeBuiltins;
import com.oracle.truffle.js.builtins.JSBuiltinsContainer;
import com.oracle.truffle.js.builtins.ShadowRealmPrototypeBuiltins;
import com.oracle.truffle.js.nodes.access.CreateAsyncFromSyncIteratorNode;
import com.oracle.truffle.js.nodes.function.FunctionRootNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;
import com.oracle.truffle.js.runtime.objects.JSObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.commonjs.module.Require;

/**
 * One global environment with its intrinsics. The running realm is the one that was entered last
 * on this thread.
 */
public final class JSRealm {

    /**
     * Per-thread, so each thread has its own running realm; get returns null on a thread where no
     * realm has been entered.
     */
    private static final ThreadLocal<JSRealm> RUNNING = new ThreadLocal<>();

    private final JSContext context;
    private final JSObject objectPrototype;
    private final JSObject functionPrototype;
    private final JSObject typeErrorPrototype;
    private final JSObject rangeErrorPrototype;
    private final JSObject syntaxErrorPrototype;
    private final JSObject dataViewPrototype;
    private final JSObject asyncFromSyncIteratorPrototype;
    private final JSObject shadowRealmPrototype;
    private final JSFunctionObject throwTypeError;
    /**
     * Package-private and initially null; RhinoEvaluator creates the scope and the require
     * function on first use.
     */
    ScriptableObject rhinoScope;
    Require rhinoRequire;

    public JSRealm(JSContext context) {
        this.context = context;
        // Root of the chain, with a null prototype. Every other intrinsic prototype built here
        // inherits from it, either directly or through the plain Error prototype.
        this.objectPrototype = new JSObject(null);
        this.functionPrototype = new JSObject(objectPrototype);
        // The base Error prototype serves only as parent of the three error prototypes and is not
        // kept in a field.
        JSObject errorPrototype = createErrorPrototype(objectPrototype, "Error");
        this.typeErrorPrototype = createErrorPrototype(errorPrototype, "TypeError");
        this.rangeErrorPrototype = createErrorPrototype(errorPrototype, "RangeError");
        this.syntaxErrorPrototype = createErrorPrototype(errorPrototype, "SyntaxError");
        // createPrototype reads objectPrototype and context, so it must run after both are
        // assigned.
        this.dataViewPrototype = createPrototype(new DataViewPrototypeBuiltins());
        this.asyncFromSyncIteratorPrototype = new JSObject(objectPrototype);
        asyncFromSyncIteratorPrototype.set(Strings.NEXT, JSFunction.create(this, Strings.NEXT, 1, CreateAsyncFromSyncIteratorNode::next));
        this.shadowRealmPrototype = createPrototype(new ShadowRealmPrototypeBuiltins());
        // The thrower raises its TypeError through Errors, so the error comes from whichever realm
        // is running at call time, which need not be this one.
        this.throwTypeError = JSFunction.create(this, Strings.EMPTY_STRING, 0, arguments -> {
            throw Errors.createTypeError("%ThrowTypeError%");
        });
    }

    /**
     * The running realm.
     */
    public static JSRealm get() {
        return RUNNING.get();
    }

    /**
     * Makes this the running realm and returns the one that ran before, for {@link #leave}.
     */
    public JSRealm enter() {
        // Example: entering A and then B returns null and then A; leave(A) followed by leave(null)
        // restores the earlier states in reverse order.
        JSRealm previous = RUNNING.get();
        RUNNING.set(this);
        return previous;
    }

    public static void leave(JSRealm previous) {
        RUNNING.set(previous);
    }

    /**
     * Each error prototype gets its own name and an empty message.
     */
    private static JSObject createErrorPrototype(JSObject prototype, String name) {
        JSObject errorPrototype = new JSObject(prototype);
        errorPrototype.set(Strings.NAME, TruffleString.fromJavaString(name));
        errorPrototype.set(Strings.MESSAGE, TruffleString.fromJavaString(""));
        return errorPrototype;
    }

    /**
     * A prototype holding the function object of each builtin of the container, accessor builtins
     * as getters.
     */
    private JSObject createPrototype(JSBuiltinsContainer<?> container) {
        JSObject prototype = new JSObject(objectPrototype);
        for (JSBuiltin builtin : container.getBuiltins()) {
            // Each builtin gets its own node tree and root, created with this realm's context.
            CallTarget callTarget = new FunctionRootNode(container.createNode(context, builtin)).getCallTarget();
            if (builtin.isGetter()) {
                // A getter builtin named byteLength becomes a function named get byteLength with
                // length 0, and the builtin's own length is not used.
                TruffleString getterName = TruffleString.fromJavaString("get " + builtin.getName());
                prototype.defineGetter(builtin.getName(), JSFunction.create(this, getterName, 0, callTarget));
            } else {
                prototype.set(builtin.getName(), JSFunction.create(this, builtin.getName(), builtin.getLength(), callTarget));
            }
        }
        return prototype;
    }

    public JSContext getContext() {
        return context;
    }

    public JSObject getObjectPrototype() {
        return objectPrototype;
    }

    public JSObject getFunctionPrototype() {
        return functionPrototype;
    }

    public JSObject getTypeErrorPrototype() {
        return typeErrorPrototype;
    }

    public JSObject getRangeErrorPrototype() {
        return rangeErrorPrototype;
    }

    public JSObject getSyntaxErrorPrototype() {
        return syntaxErrorPrototype;
    }

    public JSObject getDataViewPrototype() {
        return dataViewPrototype;
    }

    public JSObject getAsyncFromSyncIteratorPrototype() {
        return asyncFromSyncIteratorPrototype;
    }

    public JSObject getShadowRealmPrototype() {
        return shadowRealmPrototype;
    }

    /**
     * %ThrowTypeError%.
     */
    public JSFunctionObject getThrowTypeError() {
        return throwTypeError;
    }
}
