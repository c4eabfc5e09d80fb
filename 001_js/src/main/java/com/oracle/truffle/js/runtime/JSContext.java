package com.oracle.truffle.js.runtime;

/**
 * The engine-wide state that all realms share.
 */
public final class JSContext {
}
