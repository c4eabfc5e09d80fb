// Stand-in for the framework API: a node that insert never gives a parent.
package com.oracle.truffle.api.nodes;

public interface UnadoptableNode {
}
