// Stand-in for the framework API: the frame of one call, holding its arguments.
package com.oracle.truffle.api.frame;

/**
 * This is a class here, whereas Truffle's VirtualFrame is an interface.
 */
public final class VirtualFrame {

    private final Object[] arguments;

    public VirtualFrame(Object[] arguments) {
        this.arguments = arguments;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
