/*
 * Reads the byte length a data view reports; the node holds no state.
 */
package com.oracle.truffle.js.nodes.array;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.builtins.JSDataViewObject;

/**
 * GetViewByteLength.
 */
public final class GetViewByteLengthNode extends JavaScriptBaseNode {

    private GetViewByteLengthNode() {
    }

    public static GetViewByteLengthNode create() {
        return new GetViewByteLengthNode();
    }

    public int executeInt(JSDataViewObject dataView) {
        // The result comes straight from the view object, with no check or conversion here.
        return dataView.getByteLength();
    }
}
