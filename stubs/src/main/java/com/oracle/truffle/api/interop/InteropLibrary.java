// Stand-in for the framework API: the messages sent to foreign objects (plain Java values here).
package com.oracle.truffle.api.interop;

import com.oracle.truffle.api.nodes.Node;

public class InteropLibrary extends Node {
}
