// Stand-in for the framework API: thrown when no specialization of a node accepts its values.
package com.oracle.truffle.api.dsl;

import com.oracle.truffle.api.nodes.Node;

import java.util.Arrays;

public final class UnsupportedSpecializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnsupportedSpecializationException(Node node, Node[] suppliedNodes, Object... suppliedValues) {
        // Only a message is kept, unlike Truffle, which also stores the node and supplied values.
        super("Unexpected values provided for " + node.getClass().getSimpleName() + ": " + Arrays.toString(suppliedValues));
    }
}
