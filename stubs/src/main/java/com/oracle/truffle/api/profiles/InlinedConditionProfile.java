// Stand-in for the framework API: a profile that only a compiler would read, so it keeps nothing.
package com.oracle.truffle.api.profiles;

import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.nodes.Node;

public final class InlinedConditionProfile {

    private static final InlinedConditionProfile INSTANCE = new InlinedConditionProfile();

    private InlinedConditionProfile() {
    }

    public static InlinedConditionProfile inline(InlineTarget target) {
        return INSTANCE;
    }

    public boolean profile(Node node, boolean value) {
        // Records nothing; Truffle's profile stores the seen outcomes in node state.
        return value;
    }
}
