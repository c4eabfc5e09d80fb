package com.oracle.truffle.js.nodes.function;

import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.JSContext;

/**
 * The body of a builtin function; its argument nodes read this and the arguments.
 */
public abstract class JSBuiltinNode extends JavaScriptNode {

    private final JSContext context;
    private final JSBuiltin builtin;

    protected JSBuiltinNode(JSContext context, JSBuiltin builtin) {
        this.context = context;
        this.builtin = builtin;
    }

    public final JSContext getContext() {
        return context;
    }

    public final JSBuiltin getBuiltin() {
        return builtin;
    }

    public abstract JavaScriptNode[] getArguments();
}
