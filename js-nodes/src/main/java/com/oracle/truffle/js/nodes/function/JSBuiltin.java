/*
 * Immutable description of one builtin, read when a realm builds a prototype from a builtins
 * container. The name becomes the function or getter name, the length becomes the function's
 * length, and isGetter, taken from the enum constant, chooses between a data property and an
 * accessor.
 */
package com.oracle.truffle.js.nodes.function;

import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.builtins.BuiltinEnum;

/**
 * A builtin function: its name, its length and its container's enum constant.
 */
public final class JSBuiltin {

    private final TruffleString name;
    private final int length;
    private final BuiltinEnum builtinEnum;

    public JSBuiltin(TruffleString name, int length, BuiltinEnum builtinEnum) {
        this.name = name;
        this.length = length;
        this.builtinEnum = builtinEnum;
    }

    public TruffleString getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public BuiltinEnum getBuiltinEnum() {
        return builtinEnum;
    }

    public boolean isGetter() {
        return builtinEnum.isGetter();
    }
}
