/*
 * Tests the ShadowRealm prototype's evaluate and importValue builtins against one shadow realm
 * made in the test's own realm. evaluate returns synchronously. importValue returns a promise that
 * settles only once context.runJobs drains the queued jobs. importModule writes a module file,
 * imports one export and runs jobs before handing back the promise. The checks cover how values
 * cross the boundary: numbers, strings and symbols pass as themselves, functions come back
 * wrapped, and object results or thrown errors become TypeError in the caller.
 */
package com.oracle.truffle.js.builtins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSException;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.Strings;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.builtins.JSFunction;
import com.oracle.truffle.js.runtime.builtins.JSFunctionObject;
import com.oracle.truffle.js.runtime.builtins.JSPromiseObject;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealm;
import com.oracle.truffle.js.runtime.builtins.JSShadowRealmObject;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Undefined;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class ShadowRealmPrototypeBuiltinsTest {

    /**
     * The context is kept so tests can run its queued jobs.
     */
    private final JSContext context = new JSContext();
    private final JSRealm realm = new JSRealm(context);
    private final JSShadowRealmObject shadowRealm = JSShadowRealm.create(realm);

    private static TruffleString str(String value) {
        return TruffleString.fromJavaString(value);
    }

    /**
     * Takes any receiver and any source value, so the error tests can pass a non-shadow-realm or a
     * non-string.
     */
    private Object evaluate(Object thisObj, Object sourceText) {
        return JSFunction.call(realm.getShadowRealmPrototype().get(str("evaluate")), thisObj, new Object[]{sourceText});
    }

    private Object evaluate(String sourceText) {
        return evaluate(shadowRealm, str(sourceText));
    }

    private Object importValue(Object thisObj, String specifier, Object exportName) {
        return JSFunction.call(realm.getShadowRealmPrototype().get(str("importValue")), thisObj, new Object[]{str(specifier), exportName});
    }

    /**
     * The same module.js is overwritten on each call, so only the latest source is imported.
     * runJobs runs the queued jobs so the promise can settle before it is returned.
     */
    private JSPromiseObject importModule(String source, String exportName) throws IOException {
        Path module = Files.createDirectories(Path.of("target", "test-modules")).resolve("module.js");
        Files.writeString(module, source);
        JSPromiseObject promise = (JSPromiseObject) importValue(shadowRealm, "target/test-modules/module.js", str(exportName));
        context.runJobs();
        return promise;
    }

    private void assertThrowsError(JSObject prototype, Executable executable) {
        JSException e = assertThrows(JSException.class, executable);
        assertSame(prototype, e.getErrorObject().getPrototype(), e.getMessage());
    }

    @Test
    void evaluateGivesTheResult() {
        assertEquals(3, evaluate("1 + 2"));
    }

    @Test
    void importValueFulfillsWithTheExport() throws IOException {
        JSPromiseObject promise = importModule("exports.answer = 40 + 2;", "answer");
        assertEquals(JSPromiseObject.FULFILLED, promise.getPromiseState());
        assertEquals(42, promise.getPromiseResult());
    }

    @Test
    void globalsStayInTheirShadowRealm() {
        // A var declared by one evaluate persists in that shadow realm's globals. A second shadow
        // realm has no x, so typeof gives "undefined".
        evaluate("var x = 'kept';");
        assertEquals(str("kept"), evaluate("x"));
        assertEquals(str("undefined"), evaluate(JSShadowRealm.create(realm), str("typeof x")));
    }

    @Test
    void functionsCrossWrapped() {
        // The result is a wrapper owned by the outer realm. It keeps the target's name and length
        // and calls through to it.
        JSFunctionObject add = (JSFunctionObject) evaluate("(function add(a, b) { return a + b; })");
        assertSame(realm, add.getRealm());
        assertEquals(str("add"), add.get(Strings.NAME));
        assertEquals(2, add.get(Strings.LENGTH));
        assertEquals(5, JSFunction.call(add, Undefined.instance, new Object[]{2, 3}));
        // Wrapping also works inward: twice is wrapped when passed in, so f(20) gives 40 and the
        // callback returns 41.
        Object callBack = evaluate("(function (f) { return f(20) + 1; })");
        JSFunctionObject twice = JSFunction.create(realm, Strings.EMPTY_STRING, 1, arguments -> 2 * (Integer) JSFunction.argument(arguments, 0));
        assertEquals(41, JSFunction.call(callBack, Undefined.instance, new Object[]{twice}));
        // An error thrown inside reaches the caller as an outer TypeError, not as the original
        // Error.
        Object thrower = evaluate("(function () { throw new Error('inner'); })");
        assertThrowsError(realm.getTypeErrorPrototype(), () -> JSFunction.call(thrower, Undefined.instance, new Object[0]));
    }

    @Test
    void valuesCrossAsThemselves() throws IOException {
        // An object result is refused with TypeError, even a self-referencing one. Importing the
        // string label from a module whose exports refer to themselves still works, since only the
        // chosen export crosses.
        assertThrowsError(realm.getTypeErrorPrototype(), () -> evaluate("var loop = { tag: 1 }; loop.self = loop; loop"));
        assertEquals(str("ring"), importModule("exports.label = 'ring'; exports.self = exports;", "label").getPromiseResult());
        // A symbol crosses unwrapped. Evaluating tag again gives the identical Symbol, and an
        // outer symbol passed in comes back the same.
        Symbol tag = (Symbol) evaluate("var tag = Symbol('tag'); tag");
        assertEquals("tag", tag.getDescription());
        assertSame(tag, evaluate("tag"));
        Symbol outer = new Symbol("outer");
        assertEquals(str("symbol"), JSFunction.call(evaluate("(s) => typeof s"), Undefined.instance, new Object[]{outer}));
        assertSame(outer, JSFunction.call(evaluate("(s) => s"), Undefined.instance, new Object[]{outer}));
        // The wrapper of an outer function carries its name and length inward and forwards calls,
        // so triple reports "triple/1" and turns 4 into 12.
        JSFunctionObject triple = JSFunction.create(realm, str("triple"), 1, arguments -> 3 * (Integer) JSFunction.argument(arguments, 0));
        assertEquals(str("triple/1"), JSFunction.call(evaluate("(f) => f.name + '/' + f.length"), Undefined.instance, new Object[]{triple}));
        assertEquals(12, JSFunction.call(evaluate("(f) => f.call(null, 4)"), Undefined.instance, new Object[]{triple}));
        // An outer RangeError thrown inward is caught inside as the shadow realm's TypeError, so
        // instanceof TypeError there is true.
        JSFunctionObject thrower = JSFunction.create(realm, Strings.EMPTY_STRING, 0, arguments -> {
            throw Errors.createRangeError("outer");
        });
        Object catcher = evaluate("(f) => { try { f(); return 'no'; } catch (e) { return 'caught ' + (e instanceof TypeError); } }");
        assertEquals(str("caught true"), JSFunction.call(catcher, Undefined.instance, new Object[]{thrower}));
    }

    @Test
    void errorsOfEvaluate() {
        // Of these five failures, only the syntax error in the source keeps its own kind; the rest
        // become TypeError.
        assertThrowsError(realm.getTypeErrorPrototype(), () -> evaluate("({})"));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> evaluate("throw new Error('inner')"));
        assertThrowsError(realm.getSyntaxErrorPrototype(), () -> evaluate("1 +"));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> evaluate(shadowRealm, 42));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> evaluate(realm.getObjectPrototype(), str("1")));
    }

    @Test
    void errorsOfImportValue() throws IOException {
        // A missing export and a missing module both reject the promise with an outer TypeError
        // rather than throwing. The loop's runJobs lets the second import settle.
        for (JSPromiseObject promise : new JSPromiseObject[]{importModule("exports.other = 1;", "answer"), (JSPromiseObject) importValue(shadowRealm, "target/missing.js", str("answer"))}) {
            context.runJobs();
            assertEquals(JSPromiseObject.REJECTED, promise.getPromiseState());
            assertSame(realm.getTypeErrorPrototype(), ((JSObject) promise.getPromiseResult()).getPrototype());
        }
        // A non-string export name, or a receiver that is not a shadow realm, throws at once
        // instead of rejecting.
        assertThrowsError(realm.getTypeErrorPrototype(), () -> importValue(shadowRealm, "target/missing.js", 1));
        assertThrowsError(realm.getTypeErrorPrototype(), () -> importValue(Undefined.instance, "target/missing.js", str("answer")));
    }
}
