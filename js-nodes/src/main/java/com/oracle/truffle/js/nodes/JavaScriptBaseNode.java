/*
 * Base of the JS nodes; both accessors look up the realm on every call rather than storing it in
 * the node.
 */
package com.oracle.truffle.js.nodes;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRealm;

public abstract class JavaScriptBaseNode extends Node {

    /**
     * The running realm.
     */
    public final JSRealm getRealm() {
        return JSRealm.get();
    }

    public final JSContext getJSContext() {
        return getRealm().getContext();
    }
}
