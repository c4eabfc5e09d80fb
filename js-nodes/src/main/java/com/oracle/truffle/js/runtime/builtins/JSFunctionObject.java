/*
 * A callable object whose prototype is the realm's function prototype; it keeps that realm and the
 * call target so JSFunction.call can enter the realm before invoking the target.
 */
package com.oracle.truffle.js.runtime.builtins;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.objects.JSObject;

public final class JSFunctionObject extends JSObject {

    private final JSRealm realm;
    private final CallTarget callTarget;

    JSFunctionObject(JSRealm realm, CallTarget callTarget) {
        super(realm.getFunctionPrototype());
        this.realm = realm;
        this.callTarget = callTarget;
    }

    public JSRealm getRealm() {
        return realm;
    }

    public CallTarget getCallTarget() {
        return callTarget;
    }
}
