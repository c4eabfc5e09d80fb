package com.oracle.truffle.js.builtins;

/**
 * Implemented by the enum of a builtins container: one constant a builtin, named as the builtin.
 */
public interface BuiltinEnum {

    /**
     * The value of the builtin function's length property.
     */
    int getLength();

    /**
     * Methods keep false. An enum overrides this for accessor properties.
     */
    default boolean isGetter() {
        return false;
    }
}
