// Stand-in for the engine's parser and module loader: script and module source is handed to Rhino.
package com.oracle.truffle.js.runtime;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Null;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeSymbol;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.commonjs.module.RequireBuilder;
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider;
import org.mozilla.javascript.commonjs.module.provider.UrlModuleSourceProvider;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each realm gets its own Rhino global scope on first use. Values cross with one conversion
 * each way: primitives map to each other, a Rhino function becomes a function object of the realm
 * whose call runs it, a function object becomes a Rhino function that calls it, a symbol stays the
 * same symbol, and another Rhino object becomes a plain object with its own enumerable properties,
 * each object converted once.
 */
public final class RhinoEvaluator {

    /**
     * Static and shared by all realms and threads. This map takes each Rhino symbol to the engine
     * symbol made for it, and the next map goes the other way, so a symbol that crosses and comes
     * back is the same object. Entries are only ever added.
     */
    private static final Map<Object, Symbol> SYMBOLS = new HashMap<>();
    private static final Map<Symbol, Object> RHINO_SYMBOLS = new HashMap<>();

    private RhinoEvaluator() {
    }

    /**
     * Parses a script for the realm; a syntax error becomes a SyntaxError of the running realm. The
     * call target runs the script in the realm and gives its completion value.
     */
    public static CallTarget parse(JSRealm realm, String sourceText) {
        // The script is compiled once, in a short context that is closed right away; each call of
        // the returned target runs it again in a fresh context. A syntax error raises a
        // SyntaxError of the running realm, which need not be the target realm.
        Script script;
        try (Context cx = JSRuntime.enterRhino()) {
            script = cx.compileString(sourceText, "eval", 1, null);
        } catch (EvaluatorException e) {
            throw Errors.createSyntaxError(e.details());
        }
        // The call target ignores its arguments; run enters the realm and converts the completion
        // value, so callers get engine values.
        return arguments -> run(realm, cx -> script.exec(cx, scope(realm)));
    }

    /**
     * Loads a CommonJS module, resolved against the working directory, and gives its exports.
     */
    public static Object loadModule(JSRealm realm, String specifier) {
        // The id is an absolute, normalized path: ./lib/../m.js run from /work becomes /work/m.js,
        // so different spellings of one file give the same id.
        String id = Path.of(specifier).toAbsolutePath().normalize().toString();
        return run(realm, cx -> {
            // The require function is built once per realm, inside run so that a Rhino context is
            // current. It is sandboxed, resolves modules from the working directory and
            // soft-caches module scripts.
            if (realm.rhinoRequire == null) {
                UrlModuleSourceProvider sourceProvider = new UrlModuleSourceProvider(List.of(Path.of("").toAbsolutePath().toUri()), null);
                realm.rhinoRequire = new RequireBuilder().setModuleScriptProvider(new SoftCachingModuleScriptProvider(sourceProvider)).setSandboxed(true).createRequire(cx, scope(realm));
            }
            return realm.rhinoRequire.call(cx, scope(realm), scope(realm), new Object[]{id});
        });
    }

    private static ScriptableObject scope(JSRealm realm) {
        // The global scope is made once per realm on first use, in a context of its own, with
        // Rhino's safe standard objects.
        if (realm.rhinoScope == null) {
            try (Context cx = JSRuntime.enterRhino()) {
                realm.rhinoScope = cx.initSafeStandardObjects();
            }
        }
        return realm.rhinoScope;
    }

    /**
     * Runs Rhino code in the realm; a failure becomes a JSException.
     */
    private static Object run(JSRealm realm, java.util.function.Function<Context, Object> code) {
        // While the realm is entered, any JS function Rhino calls back into, and any error created
        // meanwhile, sees this realm as running. The finally restores the caller's realm even when
        // the code or the conversion fails.
        JSRealm previous = realm.enter();
        try (Context cx = JSRuntime.enterRhino()) {
            // The result is converted while the context is still open, with one identity map for
            // the whole result, so shared or cyclic objects within that result convert once.
            return toJS(realm, code.apply(cx), new IdentityHashMap<>());
        } catch (WrappedException e) {
            // A JSException raised by Java code under Rhino is rethrown as is, keeping its error
            // object. Any other wrapped exception, and every other Rhino error, becomes a
            // TypeError carrying Rhino's details.
            if (e.getWrappedException() instanceof JSException) {
                throw (JSException) e.getWrappedException();
            }
            throw Errors.createTypeError(e.details());
        } catch (RhinoException e) {
            throw Errors.createTypeError(e.details());
        } finally {
            JSRealm.leave(previous);
        }
    }

    private static Object toJS(JSRealm realm, Object value, Map<Object, Object> converted) {
        if (value == null) {
            return Null.instance;
        } else if (value instanceof org.mozilla.javascript.Undefined) {
            return com.oracle.truffle.js.runtime.objects.Undefined.instance;
        } else if (value instanceof Boolean) {
            return value;
        } else if (value instanceof BigInteger) {
            return new BigInt((BigInteger) value);
        } else if (value instanceof Number) {
            return JSRuntime.number(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            return TruffleString.fromJavaString(value.toString());
        } else if (value instanceof NativeSymbol) {
            return SYMBOLS.computeIfAbsent(value, rhinoSymbol -> {
                // The description is the text between Symbol( and the final character, so
                // Symbol(foo) gives foo; the reverse entry is stored at the same time.
                String text = rhinoSymbol.toString();
                Symbol symbol = new Symbol(text.substring("Symbol(".length(), text.length() - 1));
                RHINO_SYMBOLS.put(symbol, rhinoSymbol);
                return symbol;
            });
        } else if (value instanceof Function) {
            Function function = (Function) value;
            TruffleString name = TruffleString.fromJavaString(function instanceof BaseFunction ? ((BaseFunction) function).getFunctionName() : "");
            int length = function instanceof BaseFunction ? ((BaseFunction) function).getLength() : 0;
            return JSFunction.create(realm, name, length, frameArguments -> run(realm, cx -> {
                // Frame arguments are laid out as this, the function, then the call arguments, so
                // the first two slots are skipped; a frame of length 4 passes two arguments.
                Object[] arguments = new Object[frameArguments.length - 2];
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = toRhino(scope(realm), frameArguments[i + 2]);
                }
                Object thisObj = toRhino(scope(realm), frameArguments[0]);
                // A this that is not a Scriptable after conversion, such as null, a boolean or a
                // number, is replaced by the global scope.
                return function.call(cx, scope(realm), thisObj instanceof Scriptable ? (Scriptable) thisObj : scope(realm), arguments);
            }));
        } else if (converted.containsKey(value)) {
            return converted.get(value);
        } else if (value instanceof ScriptableObject) {
            ScriptableObject object = (ScriptableObject) value;
            // The copy inherits from the realm's Object.prototype and is registered before its
            // properties are converted, so a cycle such as o.self = o ends at the copy itself.
            JSObject result = new JSObject(realm.getObjectPrototype());
            converted.put(object, result);
            for (Object id : object.getIds()) {
                // getIds lists index properties as Integer and names as strings. Each id is read
                // with the matching overload and stored under its string form, so an array [x, y]
                // puts its elements under keys 0 and 1.
                Object property = id instanceof Integer ? ScriptableObject.getProperty(object, (Integer) id) : ScriptableObject.getProperty(object, id.toString());
                result.set(TruffleString.fromJavaString(id.toString()), toJS(realm, property, converted));
            }
            return result;
        }
        // Anything else, such as a plain Java object or a Scriptable that is not a
        // ScriptableObject, cannot cross.
        throw Errors.createTypeError("cannot convert from Rhino: " + value);
    }

    /**
     * Among objects, only function objects can cross to Rhino; a plain JSObject raises a
     * TypeError.
     */
    private static Object toRhino(Scriptable scope, Object value) {
        if (value == com.oracle.truffle.js.runtime.objects.Undefined.instance) {
            return org.mozilla.javascript.Undefined.instance;
        } else if (value == Null.instance) {
            return null;
        } else if (value instanceof Boolean || value instanceof Integer || value instanceof Double) {
            return value;
        } else if (value instanceof TruffleString) {
            return value.toString();
        } else if (value instanceof BigInt) {
            return ((BigInt) value).bigIntegerValue();
        } else if (value instanceof Symbol) {
            return RHINO_SYMBOLS.computeIfAbsent((Symbol) value, symbol -> {
                // A new Rhino symbol is made with the same description. This needs a Rhino context
                // current on the thread, as there is inside run.
                Object rhinoSymbol = NativeSymbol.construct(Context.getCurrentContext(), scope, new Object[]{symbol.getDescription()});
                SYMBOLS.put(rhinoSymbol, symbol);
                return rhinoSymbol;
            });
        } else if (value instanceof JSFunctionObject) {
            JSFunctionObject function = (JSFunctionObject) value;
            BaseFunction rhinoFunction = new BaseFunction() {
                private static final long serialVersionUID = 1L;

                @Override
                public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                    Object[] arguments = new Object[args.length];
                    Map<Object, Object> converted = new IdentityHashMap<>();
                    for (int i = 0; i < args.length; i++) {
                        arguments[i] = toJS(function.getRealm(), args[i], converted);
                    }
                    try {
                        return toRhino(scope, JSFunction.call(function, com.oracle.truffle.js.runtime.objects.Undefined.instance, arguments));
                    } catch (JSException e) {
                        // A JS error crosses back as a Rhino error built from its name and
                        // message, so Rhino code can catch it but never sees the original error
                        // object.
                        throw ScriptRuntime.constructError(e.getErrorObject().get(Strings.NAME).toString(), e.getErrorObject().get(Strings.MESSAGE).toString());
                    }
                }

                @Override
                public String getFunctionName() {
                    return function.get(Strings.NAME).toString();
                }

                @Override
                public int getLength() {
                    // The length property goes through ToNumber and ToInt32, so a length that
                    // converts to NaN gives 0.
                    return JSRuntime.toInt32(JSRuntime.toDouble(function.get(Strings.LENGTH)));
                }
            };
            // Linking the wrapper to the scope's Function.prototype and parent scope lets Rhino
            // treat it like one of its own functions.
            ScriptRuntime.setFunctionProtoAndParent(rhinoFunction, scope);
            return rhinoFunction;
        }
        throw Errors.createTypeError("cannot convert to Rhino: " + value);
    }
}
