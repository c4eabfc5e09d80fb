// Stand-in for the framework API: the marker type of a generated node's cache entries.
package com.oracle.truffle.api.dsl;

public final class DSLSupport {

    private DSLSupport() {
    }

    public interface SpecializationDataNode {
    }
}
