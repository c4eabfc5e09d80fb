package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.JSRealm;

public final class JSDataView {

    private JSDataView() {
    }

    /**
     * A view of byteLength bytes of the buffer from byteOffset on.
     */
    public static JSDataViewObject createDataView(JSRealm realm, JSArrayBufferObject arrayBuffer, int byteOffset, int byteLength) {
        // Uses the realm's DataView prototype, not its Object prototype.
        return new JSDataViewObject(realm.getDataViewPrototype(), arrayBuffer, byteOffset, byteLength);
    }

    public static boolean isJSDataView(Object value) {
        return value instanceof JSDataViewObject;
    }
}
