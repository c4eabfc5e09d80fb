package com.oracle.truffle.js.nodes;

import com.oracle.truffle.api.frame.VirtualFrame;

/**
 * A node that evaluates to a JS value.
 */
public abstract class JavaScriptNode extends JavaScriptBaseNode {

    public abstract Object execute(VirtualFrame frame);

    /**
     * Runs execute for its effects and drops the value; subclasses may override.
     */
    public void executeVoid(VirtualFrame frame) {
        execute(frame);
    }
}
