/*
 * Ties a ShadowRealm object to the separate realm it owns; the field is final, so the object keeps
 * the same realm for its whole life.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.objects.JSObject;

/**
 * A ShadowRealm object; it holds its own realm.
 */
public final class JSShadowRealmObject extends JSObject {

    private final JSRealm shadowRealm;

    JSShadowRealmObject(JSObject prototype, JSRealm shadowRealm) {
        super(prototype);
        this.shadowRealm = shadowRealm;
    }

    public JSRealm getShadowRealm() {
        return shadowRealm;
    }
}
