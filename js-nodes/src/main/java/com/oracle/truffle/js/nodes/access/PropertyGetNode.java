/*
 * Reads a property by a key fixed at creation, branching on the receiver's kind; no per-node cache
 * is kept. create ignores its context, and getNullNode gives null, which GetIteratorDirectNode
 * treats as a request for uncached reads.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.Null;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * Reads one property: along a JS object's prototype chain, a foreign object's member through the
 * interop library, a primitive's from Object.prototype.
 */
public final class PropertyGetNode extends JavaScriptBaseNode {

    /**
     * The uncached interop library is used for each foreign read.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    private final Object key;

    private PropertyGetNode(Object key) {
        this.key = key;
    }

    public static PropertyGetNode create(Object key, JSContext context) {
        return new PropertyGetNode(key);
    }

    /**
     * Stands for "no cached node": a caller given it reads the property uncached.
     */
    public static PropertyGetNode getNullNode() {
        return null;
    }

    public Object getValue(Object receiver) {
        if (receiver instanceof JSObject) {
            return ((JSObject) receiver).get(key);
        } else if (JSGuards.isForeignObject(receiver)) {
            try {
                // Member names are strings, so the key is read by its toString form.
                return INTEROP_LIBRARY.getUncached().readMember(receiver, key.toString());
            } catch (UnsupportedMessageException | UnknownIdentifierException e) {
                // A missing or unreadable member reads as undefined, not as an error.
                return Undefined.instance;
            }
        } else if (receiver == Undefined.instance || receiver == Null.instance) {
            // The TypeError names both the key and the receiver.
            throw Errors.createTypeError("cannot read property " + key + " of " + receiver);
        }
        // The primitive itself goes in as the receiver: reading a key of 5 looks it up on
        // Object.prototype with 5 as the receiver.
        return getRealm().getObjectPrototype().get(key, receiver);
    }
}
