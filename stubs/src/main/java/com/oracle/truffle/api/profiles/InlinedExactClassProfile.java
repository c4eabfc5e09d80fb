// Stand-in for the framework API: a profile that only a compiler would read, so it keeps nothing.
package com.oracle.truffle.api.profiles;

import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.nodes.Node;

public final class InlinedExactClassProfile {

    private static final InlinedExactClassProfile INSTANCE = new InlinedExactClassProfile();

    private InlinedExactClassProfile() {
    }

    public static InlinedExactClassProfile inline(InlineTarget target) {
        return INSTANCE;
    }

    public <T> T profile(Node node, T value) {
        // Records no class; Truffle's profile stores the first class seen.
        return value;
    }
}
