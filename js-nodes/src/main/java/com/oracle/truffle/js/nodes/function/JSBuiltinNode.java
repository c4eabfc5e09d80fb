package com.oracle.truffle.js.nodes.function;

import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.JSContext;

/**
 * The body of a builtin function; its argument nodes read this and the arguments.
 */
public abstract class JSBuiltinNode extends JavaScriptNode {

    private final JSContext context;

    /**
     * Only the context is stored; a subclass that needs the builtin must keep it itself.
     */
    protected JSBuiltinNode(JSContext context, JSBuiltin builtin) {
        this.context = context;
    }

    public final JSContext getContext() {
        return context;
    }

    public abstract JavaScriptNode[] getArguments();
}
