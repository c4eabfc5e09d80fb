// Stand-in for the framework API: a profile that only a compiler would read, so it keeps nothing.
package com.oracle.truffle.api.profiles;

import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.nodes.Node;

public final class InlinedBranchProfile {

    private static final InlinedBranchProfile INSTANCE = new InlinedBranchProfile();

    private InlinedBranchProfile() {
    }

    public static InlinedBranchProfile inline(InlineTarget target) {
        return INSTANCE;
    }

    public void enter(Node node) {
    }
}
