package com.oracle.truffle.js.runtime.objects;

/**
 * A property key that scripts cannot see.
 */
public final class HiddenKey {

    /**
     * Used only by toString. Keys compare by identity, since equals is not overridden.
     */
    private final String name;

    public HiddenKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
