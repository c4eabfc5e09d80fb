// Stand-in for the framework API: a profile that only a compiler would read, so it keeps nothing.
package com.oracle.truffle.api.profiles;

import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;

public final class InlinedBranchProfile {

    private static final InlinedBranchProfile INSTANCE = new InlinedBranchProfile();

    private InlinedBranchProfile() {
    }

    public static InlinedBranchProfile inline(InlineTarget target) {
        return INSTANCE;
    }
}
