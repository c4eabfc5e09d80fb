/*
 * Looks up a method by a key fixed at creation: reads the property through a PropertyGetNode, then
 * filters the result with a callable check.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.nodes.unary.IsCallableNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.objects.Null;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * GetMethod: undefined for an undefined or null property, a TypeError for one that is not
 * callable.
 */
public final class GetMethodNode extends JavaScriptBaseNode {

    @Child private PropertyGetNode propertyGetNode;
    @Child private IsCallableNode isCallableNode;

    private GetMethodNode(JSContext context, Object key) {
        this.propertyGetNode = insert(PropertyGetNode.create(key, context));
        this.isCallableNode = insert(IsCallableNode.create());
    }

    public static GetMethodNode create(JSContext context, Object key) {
        return new GetMethodNode(context, key);
    }

    public Object executeWithTarget(Object target) {
        // Reading from an undefined or null target throws a TypeError inside the getter, before
        // any check here.
        Object method = propertyGetNode.getValue(target);
        if (method == Undefined.instance || method == Null.instance) {
            return Undefined.instance;
        } else if (!isCallableNode.executeBoolean(method)) {
            // Any other value that fails the callable check throws; only a callable value is
            // returned as is.
            throw Errors.createTypeError("not a function");
        }
        return method;
    }
}
