package com.oracle.truffle.js.runtime.joni.result;

/**
 * A match with one start and one end offset per group, -1 for a group that took no part.
 */
public final class JoniStartsEndsIndexArrayResult extends JoniRegexResult {

    private final int[] starts;
    private final int[] ends;

    /**
     * The arrays are kept, not copied. Entry i of each belongs to group i, so both need the same
     * length.
     */
    public JoniStartsEndsIndexArrayResult(int[] starts, int[] ends) {
        this.starts = starts;
        this.ends = ends;
    }

    public int[] getStarts() {
        return starts;
    }

    public int[] getEnds() {
        return ends;
    }
}
