/*
 * Root node that makes a JavaScript node tree callable: insert adopts the body as a child of this
 * root, and each execution returns the body's value for the frame.
 */
package com.oracle.truffle.js.nodes.function;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.js.nodes.JavaScriptNode;

public final class FunctionRootNode extends RootNode {

    @Child private JavaScriptNode body;

    public FunctionRootNode(JavaScriptNode body) {
        this.body = insert(body);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        return body.execute(frame);
    }
}
