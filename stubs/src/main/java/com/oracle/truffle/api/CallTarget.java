// Stand-in for the framework API: something that can be called with arguments.
package com.oracle.truffle.api;

@FunctionalInterface
public interface CallTarget {

    Object call(Object... arguments);
}
