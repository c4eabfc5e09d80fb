/*
 * Exposes a regex match result through two invocable members, getStart and getEnd, each taking a
 * group index. isMemberInvocable asks IsInvocableCacheNode whether a name is one of the two.
 * invokeMember passes the name and the first argument as int to InvokeCacheNode, which forwards to
 * GetStartNode or GetEndNode; its read case throws UnknownIdentifierException for any other name.
 * Those nodes choose by result type: a no-match result gives -1, a single result answers only
 * group 0, and a starts/ends array result indexes its arrays.
 */
package com.oracle.truffle.js.runtime.joni.result;

import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;

/**
 * The result of a regex match. It answers the invocable members getStart and getEnd, which give
 * the start and the end offset of a group, -1 for a group that took no part in the match.
 */
public abstract class JoniRegexResult {

    /**
     * The only two member names these nodes accept.
     */
    static final String PROP_GET_START = "getStart";
    static final String PROP_GET_END = "getEnd";

    public boolean isMemberInvocable(String member, IsInvocableCacheNode cache) {
        return cache.execute(this, member);
    }

    /**
     * The first argument is the group index.
     */
    public Object invokeMember(String member, Object[] arguments, InvokeCacheNode invokeCache) throws UnknownIdentifierException {
        // The argument must be a Number. intValue drops any fraction, so 1.9 selects group 1.
        return invokeCache.execute(this, member, ((Number) arguments[0]).intValue());
    }

    public abstract static class IsInvocableCacheNode extends Node {

        abstract boolean execute(JoniRegexResult result, String symbol);

        /**
         * Returns the answer stored with cachedSymbol without running isInvocable again.
         */
        static boolean cacheIdentity(JoniRegexResult result, String symbol, String cachedSymbol, boolean cachedResult) {
            return cachedResult;
        }

        static boolean cacheEquals(JoniRegexResult result, String symbol, String cachedSymbol, boolean cachedResult) {
            return cachedResult;
        }

        /**
         * The uncached answer is true only for the exact names getStart and getEnd, and false for
         * null.
         */
        static boolean isInvocable(JoniRegexResult result, String symbol) {
            return PROP_GET_START.equals(symbol) || PROP_GET_END.equals(symbol);
        }

        public static IsInvocableCacheNode create() {
            return JoniRegexResultFactory.IsInvocableCacheNodeGen.create();
        }

        public static IsInvocableCacheNode getUncached() {
            return JoniRegexResultFactory.IsInvocableCacheNodeGen.getUncached();
        }
    }

    public abstract static class InvokeCacheNode extends Node {

        abstract Object execute(JoniRegexResult result, String symbol, int index) throws UnknownIdentifierException;

        /**
         * Each cached form forwards the index unchanged to the child node for its member.
         */
        static Object getStartIdentity(JoniRegexResult result, String symbol, int index, String cachedSymbol, GetStartNode getStartNode) {
            return getStartNode.execute(result, index);
        }

        static Object getStartEquals(JoniRegexResult result, String symbol, int index, String cachedSymbol, GetStartNode getStartNode) {
            return getStartNode.execute(result, index);
        }

        static Object getEndIdentity(JoniRegexResult result, String symbol, int index, String cachedSymbol, GetEndNode getEndNode) {
            return getEndNode.execute(result, index);
        }

        static Object getEndEquals(JoniRegexResult result, String symbol, int index, String cachedSymbol, GetEndNode getEndNode) {
            return getEndNode.execute(result, index);
        }

        /**
         * Compares symbol against both names on each call, and throws UnknownIdentifierException
         * carrying the name for any other.
         */
        static Object read(JoniRegexResult result, String symbol, int index, GetStartNode getStartNode, GetEndNode getEndNode) throws UnknownIdentifierException {
            if (PROP_GET_START.equals(symbol)) {
                return getStartNode.execute(result, index);
            } else if (PROP_GET_END.equals(symbol)) {
                return getEndNode.execute(result, index);
            }
            throw new UnknownIdentifierException(symbol);
        }

        public static InvokeCacheNode create() {
            return JoniRegexResultFactory.InvokeCacheNodeGen.create();
        }

        public static InvokeCacheNode getUncached() {
            return JoniRegexResultFactory.InvokeCacheNodeGen.getUncached();
        }
    }

    public abstract static class GetStartNode extends Node {

        abstract int execute(JoniRegexResult result, int index);

        /**
         * A failed match has no groups, so every index gives -1.
         */
        static int doNoMatch(JoniNoMatchResult result, int index) {
            return -1;
        }

        /**
         * A single result holds only group 0, so any other index gives -1; the profile records
         * which branch is taken.
         */
        static int doSingleResult(JoniSingleResult result, int index, ConditionProfile boundsProfile) {
            return boundsProfile.profile(index == 0) ? result.getStart() : -1;
        }

        /**
         * Reads the starts array directly, so the index must lie within it.
         */
        static int doStartsEndsIndexArray(JoniStartsEndsIndexArrayResult result, int index) {
            return result.getStarts()[index];
        }
    }

    public abstract static class GetEndNode extends Node {

        abstract int execute(Object result, int index);

        static int doNoMatch(JoniNoMatchResult result, int index) {
            return -1;
        }

        static int doSingleResult(JoniSingleResult result, int index, ConditionProfile boundsProfile) {
            return boundsProfile.profile(index == 0) ? result.getEnd() : -1;
        }

        static int doStartsEndsIndexArray(JoniStartsEndsIndexArrayResult result, int index) {
            // Reads the ends array directly, with the same index rule as the starts case.
            return result.getEnds()[index];
        }
    }
}
