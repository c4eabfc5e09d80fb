package com.oracle.truffle.js.runtime.joni.result;

/**
 * The result of a failed match: -1 for every group.
 */
public final class JoniNoMatchResult extends JoniRegexResult {

    /**
     * One shared instance serves every failed match, since it holds no state.
     */
    private static final JoniNoMatchResult INSTANCE = new JoniNoMatchResult();

    private JoniNoMatchResult() {
    }

    public static JoniNoMatchResult getInstance() {
        return INSTANCE;
    }
}
