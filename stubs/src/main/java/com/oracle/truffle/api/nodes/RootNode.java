// Stand-in for the framework API: the root of a tree; its call target runs it on a frame holding the arguments.
package com.oracle.truffle.api.nodes;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.frame.VirtualFrame;

public abstract class RootNode extends Node {

    private final CallTarget callTarget = arguments -> execute(new VirtualFrame(arguments));

    public abstract Object execute(VirtualFrame frame);

    public final CallTarget getCallTarget() {
        return callTarget;
    }
}
