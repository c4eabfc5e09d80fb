/*
 * Base of the per-prototype builtin tables, parameterized by an enum with one constant per
 * builtin. getBuiltins turns each constant into a JSBuiltin carrying the constant's name, its
 * length and the constant itself. createNode later casts that stored constant back and lets the
 * subclass pick the node. args builds the argument nodes the subclasses pass to their generated
 * node factories.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.function.AccessArgumentNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.nodes.function.JSBuiltinNode;
import com.oracle.truffle.js.runtime.JSContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The builtins of one prototype, and the nodes that run them.
 */
public abstract class JSBuiltinsContainer<E extends Enum<E> & BuiltinEnum> {

    private final Class<E> enumType;

    protected JSBuiltinsContainer(Class<E> enumType) {
        this.enumType = enumType;
    }

    public final List<JSBuiltin> getBuiltins() {
        List<JSBuiltin> builtins = new ArrayList<>();
        // Builtins come out in enum declaration order, one per constant.
        for (E builtinEnum : enumType.getEnumConstants()) {
            builtins.add(new JSBuiltin(TruffleString.fromJavaString(builtinEnum.name()), builtinEnum.getLength(), builtinEnum));
        }
        return builtins;
    }

    public final JSBuiltinNode createNode(JSContext context, JSBuiltin builtin) {
        // The cast throws ClassCastException when the builtin was made by a container with a
        // different enum type.
        return createNode(context, builtin, enumType.cast(builtin.getBuiltinEnum()));
    }

    protected abstract JSBuiltinNode createNode(JSContext context, JSBuiltin builtin, E builtinEnum);

    /**
     * The argument nodes of a builtin: this, then the given number of arguments.
     */
    protected static JavaScriptNode[] args(int argumentCount) {
        // The array has one more slot than the argument count, because slot 0 is this; args(2)
        // gives [this, argument 0, argument 1].
        JavaScriptNode[] arguments = new JavaScriptNode[argumentCount + 1];
        arguments[0] = AccessArgumentNode.createThis();
        for (int i = 0; i < argumentCount; i++) {
            arguments[i + 1] = AccessArgumentNode.create(i);
        }
        return arguments;
    }
}
