// Stand-in for the framework API: a profile that only a compiler would read, so it keeps nothing.
package com.oracle.truffle.api.profiles;

public final class ConditionProfile {

    private static final ConditionProfile INSTANCE = new ConditionProfile();

    private ConditionProfile() {
    }

    public static ConditionProfile createBinaryProfile() {
        return INSTANCE;
    }

    public static ConditionProfile getUncached() {
        return INSTANCE;
    }

    public boolean profile(boolean value) {
        return value;
    }
}
