/*
 * Tests that a regex result answers the interop members getStart and getEnd, each taking a group
 * index and giving that group's offset or -1, for no-match, single-span and per-group results.
 * Calls go through invokeMember and isMemberInvocable with cache nodes from create or from
 * getUncached, and both kinds of node must give the same answers. An unknown member name must be
 * reported as not invocable and must make invokeMember throw UnknownIdentifierException.
 */
package com.oracle.truffle.js.runtime.joni.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult.InvokeCacheNode;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult.IsInvocableCacheNode;
import org.junit.jupiter.api.Test;

class JoniRegexResultTest {

    /**
     * The group index is the only argument, and each call gets a new node from create, so no cache
     * state carries over from one call to the next.
     */
    private static Object invoke(JoniRegexResult result, String member, int group) throws UnknownIdentifierException {
        return result.invokeMember(member, new Object[]{group}, InvokeCacheNode.create());
    }

    @Test
    void invokingGivesTheGroupOffsets() throws UnknownIdentifierException {
        JoniRegexResult result = new JoniSingleResult(3, 7);
        assertTrue(result.isMemberInvocable("getStart", IsInvocableCacheNode.create()));
        assertEquals(3, invoke(result, "getStart", 0));
        assertEquals(7, invoke(result, "getEnd", 0));
    }

    @Test
    void eachResultKind() throws UnknownIdentifierException {
        // The same checks run once with a node from create and once with the node from
        // getUncached.
        for (InvokeCacheNode node : new InvokeCacheNode[]{InvokeCacheNode.create(), InvokeCacheNode.getUncached()}) {
            JoniRegexResult noMatch = JoniNoMatchResult.getInstance();
            // A no-match result gives -1 for any group, even an index such as 2 that no match
            // could have.
            assertEquals(-1, noMatch.invokeMember("getStart", new Object[]{0}, node));
            assertEquals(-1, noMatch.invokeMember("getEnd", new Object[]{2}, node));
            JoniRegexResult single = new JoniSingleResult(3, 7);
            // Group 1 gives -1 here because a single-span result only has group 0.
            assertEquals(-1, single.invokeMember("getStart", new Object[]{1}, node));
            assertEquals(-1, single.invokeMember("getEnd", new Object[]{1}, node));
            // Group 1 starts at 2, group 0 ends at 5, and group 2 holds -1 in both arrays, so it
            // reads as a group that took no part.
            JoniRegexResult groups = new JoniStartsEndsIndexArrayResult(new int[]{0, 2, -1}, new int[]{5, 4, -1});
            assertEquals(2, groups.invokeMember("getStart", new Object[]{1}, node));
            assertEquals(5, groups.invokeMember("getEnd", new Object[]{0}, node));
            assertEquals(-1, groups.invokeMember("getEnd", new Object[]{2}, node));
        }
    }

    @Test
    void unknownMember() {
        JoniRegexResult result = new JoniSingleResult(0, 1);
        assertFalse(result.isMemberInvocable("getLength", IsInvocableCacheNode.create()));
        assertFalse(result.isMemberInvocable("getLength", IsInvocableCacheNode.getUncached()));
        // The unknown name must throw with a created node and with the uncached one alike.
        assertThrows(UnknownIdentifierException.class, () -> invoke(result, "getLength", 0));
        assertThrows(UnknownIdentifierException.class, () -> result.invokeMember("getLength", new Object[]{0}, InvokeCacheNode.getUncached()));
    }

    /**
     * Equal member strings in distinct objects move a cache node from identity to equals caching,
     * and past its limits to the generic path.
     */
    @Test
    void cacheNodesStayRightAsTheyGeneralize() throws UnknownIdentifierException {
        JoniRegexResult result = new JoniStartsEndsIndexArrayResult(new int[]{1, 2}, new int[]{8, 6});
        IsInvocableCacheNode isInvocable = IsInvocableCacheNode.create();
        InvokeCacheNode invoke = InvokeCacheNode.create();
        // Literals are interned, so repeats are the same object, while each new String is a
        // distinct object with equal text; "other" is the only name that must fail.
        String[] members = {"getStart", "getEnd", new String("getStart"), new String("getStart"), new String("getEnd"), "other", new String("getEnd"), "getStart"};
        for (String member : members) {
            // One pair of nodes serves all eight names, so each step runs on whatever cache the
            // earlier steps built up.
            assertEquals(!member.equals("other"), result.isMemberInvocable(member, isInvocable));
            if (member.equals("other")) {
                assertThrows(UnknownIdentifierException.class, () -> result.invokeMember(member, new Object[]{1}, invoke));
            } else {
                // With starts {1, 2} and ends {8, 6}, group 1 gives start 2 and end 6.
                assertEquals(member.equals("getStart") ? 2 : 6, result.invokeMember(member, new Object[]{1}, invoke));
            }
        }
    }
}
