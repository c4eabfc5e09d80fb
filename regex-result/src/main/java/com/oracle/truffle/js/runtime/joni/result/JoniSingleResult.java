package com.oracle.truffle.js.runtime.joni.result;

/**
 * A match without capture groups: group 0 spans from start to end, any other group is -1.
 */
public final class JoniSingleResult extends JoniRegexResult {

    /**
     * The offsets of group 0; no other group is stored.
     */
    private final int start;
    private final int end;

    public JoniSingleResult(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
