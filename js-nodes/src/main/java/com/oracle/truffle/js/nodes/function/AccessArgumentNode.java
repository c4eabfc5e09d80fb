package com.oracle.truffle.js.nodes.function;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * Reads one slot of the frame's arguments [this, function, arg0, arg1, ...]; undefined when the
 * call passed fewer.
 */
public final class AccessArgumentNode extends JavaScriptNode {

    private final int slot;

    private AccessArgumentNode(int slot) {
        this.slot = slot;
    }

    public static AccessArgumentNode createThis() {
        return new AccessArgumentNode(0);
    }

    public static AccessArgumentNode create(int argumentIndex) {
        // Skips the this and function slots: argument 0 reads slot 2.
        return new AccessArgumentNode(argumentIndex + 2);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        Object[] arguments = frame.getArguments();
        // A short call reads undefined for missing slots, e.g. argument 1 of a one-argument call
        // reads slot 3 of 3.
        return slot < arguments.length ? arguments[slot] : Undefined.instance;
    }
}
