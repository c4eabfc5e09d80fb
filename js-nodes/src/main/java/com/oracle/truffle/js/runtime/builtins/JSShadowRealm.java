package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.js.runtime.JSRealm;

/**
 * Only static helpers; never instantiated.
 */
public final class JSShadowRealm {

    private JSShadowRealm() {
    }

    /**
     * new ShadowRealm() in the given realm: a ShadowRealm object with a new realm of the same
     * context.
     */
    public static JSShadowRealmObject create(JSRealm realm) {
        // The prototype comes from the calling realm, while code runs in a new realm sharing that
        // realm's context.
        return new JSShadowRealmObject(realm.getShadowRealmPrototype(), new JSRealm(realm.getContext()));
    }

    public static boolean isJSShadowRealm(Object value) {
        return value instanceof JSShadowRealmObject;
    }
}
