// Stand-in for the framework API: calls whatever call target it is given.
package com.oracle.truffle.api.nodes;

import com.oracle.truffle.api.CallTarget;

public final class IndirectCallNode extends Node {

    private IndirectCallNode() {
    }

    public static IndirectCallNode create() {
        return new IndirectCallNode();
    }

    public Object call(CallTarget target, Object... arguments) {
        return target.call(arguments);
    }
}
