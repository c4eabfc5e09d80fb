/*
 * Implements ShadowRealm.prototype.evaluate and importValue, with GetWrappedValueNode controlling
 * what may cross between realms. evaluate parses and runs source in the shadow realm and wraps the
 * result for the calling realm. importValue starts a module import in the shadow realm and chains
 * a fulfillment function that looks up the named export and wraps it. Wrapping passes primitives
 * through, turns callables into wrapper functions that re-wrap arguments and results on every
 * call, and raises a TypeError for other objects. Errors thrown on the far side reach the caller
 * as new TypeErrors that carry only the message.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.builtins.FunctionPrototypeBuiltins.CopyFunctionNameAndLengthNode;
import com.oracle.truffle.js.builtins.ShadowRealmPrototypeBuiltinsFactory.ShadowRealmEvaluateNodeGen;
import com.oracle.truffle.js.builtins.ShadowRealmPrototypeBuiltinsFactory.ShadowRealmImportValueNodeGen;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.nodes.access.IsObjectNode;
import com.oracle.truffle.js.nodes.access.PropertySetNode;
import com.oracle.truffle.js.nodes.cast.JSToStringNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.nodes.function.JSBuiltinNode;
import com.oracle.truffle.js.nodes.promise.ImportCallNode;
import com.oracle.truffle.js.nodes.promise.NewPromiseCapabilityNode;
import com.oracle.truffle.js.nodes.promise.PerformPromiseThenNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.RhinoEvaluator;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealmObject;
import com.oracle.truffle.js.runtime.objects.HiddenKey;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * The builtins of ShadowRealm.prototype.
 */
public final class ShadowRealmPrototypeBuiltins extends JSBuiltinsContainer<ShadowRealmPrototypeBuiltins.ShadowRealmPrototype> {

    public ShadowRealmPrototypeBuiltins() {
        super(ShadowRealmPrototype.class);
    }

    /**
     * The constructor arguments are the function lengths: 1 for evaluate and 2 for importValue.
     */
    public enum ShadowRealmPrototype implements BuiltinEnum {
        evaluate(1),
        importValue(2);

        private final int length;

        ShadowRealmPrototype(int length) {
            this.length = length;
        }

        @Override
        public int getLength() {
            return length;
        }
    }

    @Override
    protected JSBuiltinNode createNode(JSContext context, JSBuiltin builtin, ShadowRealmPrototype builtinEnum) {
        if (builtinEnum == ShadowRealmPrototype.evaluate) {
            return ShadowRealmEvaluateNodeGen.create(context, builtin, args(1));
        }
        return ShadowRealmImportValueNodeGen.create(context, builtin, args(2));
    }

    /**
     * Always throws; the Object return type lets the receiver fallbacks return its call.
     */
    private static Object invalidReceiver(Object thisObj) {
        throw Errors.createTypeError("not a ShadowRealm");
    }

    /**
     * GetWrappedValue: a primitive passes, a callable becomes a wrapped function of the given
     * realm, another object is a TypeError.
     */
    public abstract static class GetWrappedValueNode extends JavaScriptBaseNode {

        /**
         * The realm argument is the destination, meaning the realm in which a wrapper function is
         * created when the value is callable.
         */
        abstract Object execute(JSContext context, JSRealm realm, Object value);

        public static GetWrappedValueNode create() {
            return ShadowRealmPrototypeBuiltinsFactory.GetWrappedValueNodeGen.create();
        }

        /**
         * WrappedFunctionCreate: each call wraps this and the arguments into the target's realm,
         * calls the target and wraps the result back; a failure is a TypeError of the caller's
         * realm.
         */
        protected Object objectCallable(JSContext context, JSRealm callerRealm, Object target, IsCallableNode isCallable, CopyFunctionNameAndLengthNode copyNameAndLength) {
            // One wrapping node is created per wrapper function and shared by all its calls, both
            // for arguments and for the result.
            GetWrappedValueNode getWrappedValue = create();
            JSFunctionObject wrapped = JSFunction.create(callerRealm, Strings.EMPTY_STRING, 0, frameArguments -> {
                JSRealm targetRealm = ((JSFunctionObject) target).getRealm();
                // The frame holds this at index 0 and the callee at index 1, with real arguments
                // from index 2 on; a call with two arguments has a frame of 4 and gives 2 wrapped
                // arguments.
                Object[] wrappedArguments = new Object[frameArguments.length - 2];
                for (int i = 0; i < wrappedArguments.length; i++) {
                    wrappedArguments[i] = getWrappedValue.execute(context, targetRealm, frameArguments[i + 2]);
                }
                // Arguments are wrapped before this, and both are wrapped for the target's realm,
                // so a callable argument arrives there as a wrapper.
                Object wrappedThis = getWrappedValue.execute(context, targetRealm, frameArguments[0]);
                Object result;
                try {
                    result = JSFunction.call(target, wrappedThis, wrappedArguments);
                } catch (JSException e) {
                    throw Errors.createTypeError(e.getMessage());
                }
                // The result is wrapped for the caller's realm, so a returned function becomes
                // another wrapper and a returned plain object raises a TypeError.
                return getWrappedValue.execute(context, callerRealm, result);
            });
            try {
                // Copying can throw when reading the target's length or name runs code, and that
                // error is also turned into a TypeError.
                copyNameAndLength.execute(wrapped, (JSObject) target);
            } catch (JSException e) {
                throw Errors.createTypeError(e.getMessage());
            }
            return wrapped;
        }

        protected Object objectNotCallable(JSContext context, JSRealm realm, Object value, IsObjectNode isObject, IsCallableNode isCallable) {
            throw Errors.createTypeError("an object that is not callable cannot cross realms");
        }

        protected Object primitive(JSContext context, JSRealm realm, Object value, IsObjectNode isObject) {
            return value;
        }
    }

    /**
     * PerformShadowRealmEval.
     */
    public abstract static class ShadowRealmEvaluateNode extends JSBuiltinNode {

        protected ShadowRealmEvaluateNode(JSContext context, JSBuiltin builtin) {
            super(context, builtin);
        }

        protected Object evaluate(JSShadowRealmObject shadowRealm, TruffleString sourceText, IndirectCallNode callNode, GetWrappedValueNode getWrappedValue) {
            // The caller's realm is captured before anything runs in the shadow realm, so the
            // result is wrapped for the realm that called evaluate.
            JSRealm callerRealm = getRealm();
            // Parsing sits outside the try below, so only errors thrown while the script runs are
            // turned into TypeErrors here.
            CallTarget script = RhinoEvaluator.parse(shadowRealm.getShadowRealm(), sourceText.toString());
            Object result;
            try {
                result = callNode.call(script);
            } catch (JSException e) {
                throw Errors.createTypeError(e.getMessage());
            }
            return getWrappedValue.execute(getContext(), callerRealm, result);
        }

        protected Object invalidSourceText(JSShadowRealmObject shadowRealm, Object sourceText) {
            throw Errors.createTypeError("source text is not a string");
        }

        protected Object invalidReceiver(Object thisObj, Object sourceText) {
            return ShadowRealmPrototypeBuiltins.invalidReceiver(thisObj);
        }
    }

    /**
     * ShadowRealmImportValue: a promise of the caller's realm that the export, wrapped, fulfills.
     */
    public abstract static class ShadowRealmImportValueNode extends JSBuiltinNode {

        /**
         * A hidden key stores the export name on the fulfillment function without making it
         * visible as a JS property.
         */
        static final HiddenKey EXPORT_NAME_STRING = new HiddenKey("ExportNameString");

        protected ShadowRealmImportValueNode(JSContext context, JSBuiltin builtin) {
            super(context, builtin);
        }

        protected Object importValue(JSShadowRealmObject shadowRealm, Object specifier, Object exportName, JSToStringNode toStringNode, NewPromiseCapabilityNode newPromiseCapabilityNode,
                        PerformPromiseThenNode performPromiseThenNode, PropertySetNode setExportNameStringNode, ImportCallNode importNode) {
            // The specifier is converted with ToString before the export name is checked, so a
            // throwing conversion wins over the export-name TypeError.
            TruffleString specifierString = toStringNode.executeString(specifier);
            // The export name is not converted; anything other than a string, even a String
            // object, is rejected.
            if (!(exportName instanceof TruffleString)) {
                throw Errors.createTypeError("export name is not a string");
            }
            JSRealm callerRealm = getRealm();
            JSPromiseObject innerPromise = importNode.execute(shadowRealm.getShadowRealm(), specifierString);
            GetWrappedValueNode getWrappedValue = GetWrappedValueNode.create();
            JSFunctionObject onFulfilled = JSFunction.create(callerRealm, Strings.EMPTY_STRING, 1, frameArguments -> {
                // Index 1 of the frame is the callee, which is this very function, so the name
                // stored under the hidden key is read back from it.
                Object exportNameString = ((JSObject) frameArguments[1]).get(EXPORT_NAME_STRING);
                JSObject exports = (JSObject) JSFunction.argument(frameArguments, 0);
                // The export must be an own property of the exports object; a missing name rejects
                // the returned promise through this TypeError.
                if (!exports.hasOwnProperty(exportNameString)) {
                    throw Errors.createTypeError("the module has no export " + exportNameString);
                }
                return getWrappedValue.execute(getContext(), callerRealm, exports.get(exportNameString));
            });
            // The name is stored before the promise chain is set up, so it is already present when
            // any reaction runs.
            setExportNameStringNode.setValue(onFulfilled, exportName);
            // A failed import is routed to the realm's ThrowTypeError function, so the returned
            // promise is rejected with a TypeError instead of the import's own error.
            return performPromiseThenNode.execute(innerPromise, onFulfilled, callerRealm.getThrowTypeError(), newPromiseCapabilityNode.execute());
        }

        protected Object invalidReceiver(Object thisObj, Object specifier, Object exportName) {
            return ShadowRealmPrototypeBuiltins.invalidReceiver(thisObj);
        }
    }
}
