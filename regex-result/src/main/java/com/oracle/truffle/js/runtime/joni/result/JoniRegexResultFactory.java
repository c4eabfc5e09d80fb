/*
 * Provides nodes that, for a Joni regex result object, answer whether a symbol is invocable, carry
 * out an invoke by symbol and group index, and read a group's start or end position. Each cached
 * node keeps a bit field of active cases. When no active case covers an input, it drops to the
 * interpreter and calls executeAndSpecialize under the node lock, which adds a case and then
 * answers. The invoke node gives symbols equal to "getStart" or "getEnd" small per-symbol caches,
 * each holding its own GetStartNode or GetEndNode child; any other symbol switches it for good to
 * the general read case. The start and end nodes choose a case by the result's runtime class, and
 * every node type also has a shared uncached instance that makes the same decisions on each call
 * without stored state.
 */
package com.oracle.truffle.js.runtime.joni.result;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult.GetEndNode;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult.GetStartNode;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult.InvokeCacheNode;
import com.oracle.truffle.js.runtime.joni.result.JoniRegexResult.IsInvocableCacheNode;

import java.util.concurrent.locks.Lock;

/**
 * Serves only as a holder for the static node classes below; it has no fields or methods of its
 * own.
 */
@GeneratedBy(JoniRegexResult.class)
public final class JoniRegexResultFactory {

    /**
     * Caches per symbol whether the symbol is invocable on a result. Matching starts by reference
     * identity with up to two symbols, then moves to String equality with up to two symbols, and
     * finally to calling isInvocable on every call once both caches are full or excluded.
     */
    @GeneratedBy(JoniRegexResult.IsInvocableCacheNode.class)
    static final class IsInvocableCacheNodeGen extends IsInvocableCacheNode {

        /**
         * Shared instance returned by getUncached; because it is not adoptable, one object can
         * serve every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Active cases: 0b1 identity cache, 0b10 equality cache, 0b100 direct isInvocable call.
         * Zero means nothing has been specialized, so the first execute always reaches
         * executeAndSpecialize. As a compilation-final field it is only changed after
         * transferToInterpreterAndInvalidate, so compiled code that folded its value is discarded.
         */
        @CompilationFinal private int state_;

        /**
         * Head of a singly linked list of identity entries, newest first; set to null once
         * identity is excluded.
         */
        @CompilationFinal private CacheIdentityData cacheIdentity_cache;
        /**
         * Cases that may not be added again: 0b1 identity, 0b10 equality. Bits are only ever set
         * here, so the node moves one way: identity, then equality, then the direct call.
         */
        @CompilationFinal private int exclude_;
        /**
         * Head of the equality entry list, newest first; set to null once equality is excluded.
         */
        @CompilationFinal private CacheEqualsData cacheEquals_cache;

        private IsInvocableCacheNodeGen() {
        }

        /**
         * Checks the active cases in the order executeAndSpecialize adds them and returns on the
         * first hit. Each list holds at most two entries, so ExplodeLoop can unroll the walks into
         * a fixed chain of compares in compiled code.
         */
        @Override
        @ExplodeLoop
        boolean execute(JoniRegexResult result, String symbol) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active cacheIdentity(JoniRegexResult, String, String, boolean) */) {
                    for (CacheIdentityData s1_ = cacheIdentity_cache; s1_ != null; s1_ = s1_.next_) {
                        // Reference comparison: a different String object with the same characters
                        // misses here, and may then take the second identity slot or push the node
                        // into the equality case.
                        if ((symbol == s1_.cachedSymbol_)) {
                            return cacheIdentity(result, symbol, s1_.cachedSymbol_, s1_.result_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active cacheEquals(JoniRegexResult, String, String, boolean) */) {
                    for (CacheEqualsData s2_ = cacheEquals_cache; s2_ != null; s2_ = s2_.next_) {
                        boolean equals1_ = symbol.equals(s2_.cachedSymbol_);
                        if (equals1_) {
                            // The boolean stored when the entry was made is handed to cacheEquals
                            // together with the current result.
                            return cacheEquals(result, symbol, s2_.cachedSymbol_, s2_.result_);
                        }
                    }
                }
                // The direct case accepts every symbol, so once it is active no call reaches
                // executeAndSpecialize again.
                if ((state & 0b100) != 0 /* is-active isInvocable(JoniRegexResult, String) */) {
                    return IsInvocableCacheNode.isInvocable(result, symbol);
                }
            }
            // No active case matched. Compiled code is invalidated first, because state_ and the
            // cache heads are about to change and compiled code treated them as constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(result, symbol);
        }

        /**
         * Runs while holding the node lock, and rereads state_ and exclude_ after locking, since
         * another thread may have specialized after execute read them. hasLock lets each return
         * path release the lock before calling the case method. The finally block still unlocks if
         * work done under the lock throws, such as the isInvocable call that fills a new entry.
         */
        private boolean executeAndSpecialize(JoniRegexResult result, String symbol) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if ((exclude & 0b1) == 0 /* is-not-excluded cacheIdentity(JoniRegexResult, String, String, boolean) */) {
                    // After the walk, count1_ is the number of entries passed before falling off
                    // the end, which decides whether there is room for one more.
                    int count1_ = 0;
                    CacheIdentityData s1_ = cacheIdentity_cache;
                    if ((state & 0b1) != 0 /* is-active cacheIdentity(JoniRegexResult, String, String, boolean) */) {
                        while (s1_ != null) {
                            if ((symbol == s1_.cachedSymbol_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // Miss handling: with two identity entries present, count1_ is 2 and 2 < 2
                    // fails, so nothing is added. s1_ stays null and the symbol goes on to the
                    // equality stage.
                    if (s1_ == null) {
                        {
                            String cachedSymbol__ = (symbol);
                            if (count1_ < (2)) {
                                s1_ = new CacheIdentityData(cacheIdentity_cache);
                                s1_.cachedSymbol_ = cachedSymbol__;
                                // The answer is computed once, with the lock held, from the result
                                // passed on this call, and is kept with the symbol for every later
                                // hit.
                                s1_.result_ = IsInvocableCacheNode.isInvocable(result, s1_.cachedSymbol_);
                                // The new entry becomes the head; its next_ already points at the
                                // previous head through the constructor.
                                cacheIdentity_cache = s1_;
                                state_ = state = state | 0b1 /* add-active cacheIdentity(JoniRegexResult, String, String, boolean) */;
                            }
                        }
                    }
                    // s1_ is non-null both when the walk found the symbol and when a new entry was
                    // just created.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cacheIdentity(result, symbol, s1_.cachedSymbol_, s1_.result_);
                    }
                }
                // Reached when identity is excluded or full; for example, a third distinct symbol
                // object after two identity entries creates the first equality entry here.
                if ((exclude & 0b10) == 0 /* is-not-excluded cacheEquals(JoniRegexResult, String, String, boolean) */) {
                    int count2_ = 0;
                    CacheEqualsData s2_ = cacheEquals_cache;
                    if ((state & 0b10) != 0 /* is-active cacheEquals(JoniRegexResult, String, String, boolean) */) {
                        while (s2_ != null) {
                            // Equality lookup: once this stage is active, any String with the same
                            // characters as a cached one hits, whatever object it is.
                            if (symbol.equals(s2_.cachedSymbol_)) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        {
                            String cachedSymbol__1 = (symbol);
                            if (count2_ < (2)) {
                                s2_ = new CacheEqualsData(cacheEquals_cache);
                                s2_.cachedSymbol_ = cachedSymbol__1;
                                s2_.result_ = IsInvocableCacheNode.isInvocable(result, s2_.cachedSymbol_);
                                cacheEquals_cache = s2_;
                                // Adding an equality entry retires the identity case: its bit is
                                // excluded and its list dropped, so from here on every lookup goes
                                // by equals.
                                exclude_ = exclude = exclude | 0b1 /* add-excluded cacheIdentity(JoniRegexResult, String, String, boolean) */;
                                cacheIdentity_cache = null;
                                state_ = state = (state & 0xfffffffe /* remove-active cacheIdentity(JoniRegexResult, String, String, boolean) */) | 0b10 /* add-active cacheEquals(JoniRegexResult, String, String, boolean) */;
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cacheEquals(result, symbol, s2_.cachedSymbol_, s2_.result_);
                    }
                }
                {
                    // Both caches are full or excluded, for example a third unequal symbol after
                    // two equality entries. Both are excluded, both lists dropped, and only the
                    // direct case stays active.
                    exclude_ = exclude = exclude | 0b11 /* add-excluded cacheIdentity(JoniRegexResult, String, String, boolean), cacheEquals(JoniRegexResult, String, String, boolean) */;
                    cacheIdentity_cache = null;
                    cacheEquals_cache = null;
                    // The mask 0xfffffffc clears bits 0 and 1, removing both cache cases before
                    // the direct case's 0b100 is added.
                    state_ = state = (state & 0xfffffffc /* remove-active cacheIdentity(JoniRegexResult, String, String, boolean), cacheEquals(JoniRegexResult, String, String, boolean) */) | 0b100 /* add-active isInvocable(JoniRegexResult, String) */;
                    lock.unlock();
                    hasLock = false;
                    // The lock is already released, so isInvocable runs outside it, and the
                    // finally block skips its unlock because hasLock is false.
                    return IsInvocableCacheNode.isInvocable(result, symbol);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Zero state is UNINITIALIZED. state & (state - 1) clears the lowest set bit, so it is
         * zero only when a single bit is set: 0b10 gives 0b10 & 0b01 = 0, while 0b11 gives 0b10.
         * One active case whose lists hold at most one entry counts as MONOMORPHIC; anything else
         * is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    CacheIdentityData s1_ = cacheIdentity_cache;
                    CacheEqualsData s2_ = cacheEquals_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        if (s2_ == null || s2_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a new node with no active cases, so its first execute specializes.
         */
        public static IsInvocableCacheNode create() {
            return new IsInvocableCacheNodeGen();
        }

        public static IsInvocableCacheNode getUncached() {
            return UNCACHED;
        }

        /**
         * Identity-cache entry: the symbol object, the isInvocable answer computed when the entry
         * was made, and the next older entry. It holds no child nodes, so it is a plain object
         * rather than a Node.
         */
        @GeneratedBy(IsInvocableCacheNode.class)
        private static final class CacheIdentityData {

            @CompilationFinal CacheIdentityData next_;
            @CompilationFinal String cachedSymbol_;
            @CompilationFinal boolean result_;

            CacheIdentityData(CacheIdentityData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Equality-cache entry with the same layout as CacheIdentityData, matched with equals
         * instead of ==.
         */
        @GeneratedBy(IsInvocableCacheNode.class)
        private static final class CacheEqualsData {

            @CompilationFinal CacheEqualsData next_;
            @CompilationFinal String cachedSymbol_;
            @CompilationFinal boolean result_;

            CacheEqualsData(CacheEqualsData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Shared form used through getUncached: it calls isInvocable on every call and keeps no
         * state. TruffleBoundary keeps that call out of compiled code, and isAdoptable returning
         * false stops the instance from being placed in a node tree.
         */
        @GeneratedBy(IsInvocableCacheNode.class)
        private static final class Uncached extends IsInvocableCacheNode {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            boolean execute(JoniRegexResult result, String symbol) {
                return IsInvocableCacheNode.isInvocable(result, symbol);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Carries out an invoke of a symbol with a group index. A symbol equal to "getStart" or
     * "getEnd" gets a cache entry with its own accessor child, first by identity and later by
     * equality. Any other symbol switches the node for good to read, which is given one start
     * accessor and one end accessor used for all symbols.
     */
    @GeneratedBy(InvokeCacheNode.class)
    static final class InvokeCacheNodeGen extends InvokeCacheNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Active cases: 0b1 getStart identity, 0b10 getStart equality, 0b100 getEnd identity,
         * 0b1000 getEnd equality, 0b10000 read.
         */
        @CompilationFinal private int state_;

        @Child private GetStartIdentityData getStartIdentity_cache;
        @Child private GetStartEqualsData getStartEquals_cache;
        @Child private GetEndIdentityData getEndIdentity_cache;
        @Child private GetEndEqualsData getEndEquals_cache;
        /**
         * Uses the same bit positions as state_ for the four cache cases; read is never excluded.
         */
        @CompilationFinal private int exclude_;
        /**
         * Accessor children used only by the read case; they stay null until read is activated.
         */
        @Child private GetStartNode read_getStartNode_;
        @Child private GetEndNode read_getEndNode_;

        private InvokeCacheNodeGen() {
        }

        /**
         * Walks the active caches in specialization order and ends with read. The asserts record
         * that entries are only ever made for a symbol equal to "getStart" or "getEnd", so a hit
         * in a list fixes which accessor applies.
         */
        @Override
        @ExplodeLoop
        Object execute(JoniRegexResult result, String symbol, int index) throws UnknownIdentifierException {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getStartIdentity(JoniRegexResult, String, int, String, GetStartNode) */) {
                    for (GetStartIdentityData s1_ = getStartIdentity_cache; s1_ != null; s1_ = s1_.next0_) {
                        if ((symbol == s1_.cachedSymbol_)) {
                            assert (s1_.cachedSymbol_.equals("getStart"));
                            return getStartIdentity(result, symbol, index, s1_.cachedSymbol_, s1_.getStartNode_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active getStartEquals(JoniRegexResult, String, int, String, GetStartNode) */) {
                    for (GetStartEqualsData s2_ = getStartEquals_cache; s2_ != null; s2_ = s2_.next1_) {
                        boolean equals1_ = symbol.equals(s2_.cachedSymbol_);
                        if (equals1_) {
                            assert (s2_.cachedSymbol_.equals("getStart"));
                            return getStartEquals(result, symbol, index, s2_.cachedSymbol_, s2_.getStartNode_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active getEndIdentity(JoniRegexResult, String, int, String, GetEndNode) */) {
                    for (GetEndIdentityData s3_ = getEndIdentity_cache; s3_ != null; s3_ = s3_.next2_) {
                        if ((symbol == s3_.cachedSymbol_)) {
                            assert (s3_.cachedSymbol_.equals("getEnd"));
                            return getEndIdentity(result, symbol, index, s3_.cachedSymbol_, s3_.getEndNode_);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active getEndEquals(JoniRegexResult, String, int, String, GetEndNode) */) {
                    for (GetEndEqualsData s4_ = getEndEquals_cache; s4_ != null; s4_ = s4_.next3_) {
                        boolean equals1_ = symbol.equals(s4_.cachedSymbol_);
                        if (equals1_) {
                            assert (s4_.cachedSymbol_.equals("getEnd"));
                            return getEndEquals(result, symbol, index, s4_.cachedSymbol_, s4_.getEndNode_);
                        }
                    }
                }
                // Read becomes active only after all four cache cases have been excluded, so once
                // set, every symbol goes here.
                if ((state & 0b10000) != 0 /* is-active read(JoniRegexResult, String, int, GetStartNode, GetEndNode) */) {
                    return read(result, symbol, index, read_getStartNode_, read_getEndNode_);
                }
            }
            // As in the invocable node, compiled code is invalidated before any compilation-final
            // field changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(result, symbol, index);
        }

        /**
         * Uses the same locking and hasLock scheme as the invocable node. It tries four cache
         * stages in order: getStart identity, getStart equality, getEnd identity, getEnd equality.
         * Read is the final fallback.
         */
        private Object executeAndSpecialize(JoniRegexResult result, String symbol, int index) throws UnknownIdentifierException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if ((exclude & 0b1) == 0 /* is-not-excluded getStartIdentity(JoniRegexResult, String, int, String, GetStartNode) */) {
                    int count1_ = 0;
                    GetStartIdentityData s1_ = getStartIdentity_cache;
                    if ((state & 0b1) != 0 /* is-active getStartIdentity(JoniRegexResult, String, int, String, GetStartNode) */) {
                        while (s1_ != null) {
                            if ((symbol == s1_.cachedSymbol_)) {
                                assert (s1_.cachedSymbol_.equals("getStart"));
                                break;
                            }
                            s1_ = s1_.next0_;
                            count1_++;
                        }
                    }
                    // A miss creates an entry only if the symbol equals "getStart"; any other
                    // string leaves s1_ null and passes on to the next stage.
                    if (s1_ == null) {
                        String cachedSymbol__ = (symbol);
                        if (cachedSymbol__.equals("getStart")) {
                            if (count1_ < (2)) {
                                // This node adopts the entry through insert, and insertAccessor
                                // makes the entry adopt the new GetStartNode as its own child.
                                s1_ = super.insert(new GetStartIdentityData(getStartIdentity_cache));
                                s1_.cachedSymbol_ = cachedSymbol__;
                                s1_.getStartNode_ = s1_.insertAccessor(GetStartNodeGen.create());
                                getStartIdentity_cache = s1_;
                                state_ = state = state | 0b1 /* add-active getStartIdentity(JoniRegexResult, String, int, String, GetStartNode) */;
                            }
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getStartIdentity(result, symbol, index, s1_.cachedSymbol_, s1_.getStartNode_);
                    }
                }
                if ((exclude & 0b10) == 0 /* is-not-excluded getStartEquals(JoniRegexResult, String, int, String, GetStartNode) */) {
                    int count2_ = 0;
                    GetStartEqualsData s2_ = getStartEquals_cache;
                    if ((state & 0b10) != 0 /* is-active getStartEquals(JoniRegexResult, String, int, String, GetStartNode) */) {
                        while (s2_ != null) {
                            if (symbol.equals(s2_.cachedSymbol_)) {
                                assert (s2_.cachedSymbol_.equals("getStart"));
                                break;
                            }
                            s2_ = s2_.next1_;
                            count2_++;
                        }
                    }
                    // For example, "getStart" arriving as three distinct String objects: the first
                    // two fill the identity list, the third finds count1_ equal to 2 and creates
                    // the equality entry here. Any later "getStart" then matches that single
                    // entry, so this list never grows beyond one.
                    if (s2_ == null) {
                        String cachedSymbol__1 = (symbol);
                        if (cachedSymbol__1.equals("getStart")) {
                            if (count2_ < (2)) {
                                s2_ = super.insert(new GetStartEqualsData(getStartEquals_cache));
                                s2_.cachedSymbol_ = cachedSymbol__1;
                                s2_.getStartNode_ = s2_.insertAccessor(GetStartNodeGen.create());
                                getStartEquals_cache = s2_;
                                // Retires only the getStart identity cache; the getEnd caches are
                                // left untouched.
                                exclude_ = exclude = exclude | 0b1 /* add-excluded getStartIdentity(JoniRegexResult, String, int, String, GetStartNode) */;
                                getStartIdentity_cache = null;
                                state_ = state = (state & 0xfffffffe /* remove-active getStartIdentity(JoniRegexResult, String, int, String, GetStartNode) */) | 0b10 /* add-active getStartEquals(JoniRegexResult, String, int, String, GetStartNode) */;
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getStartEquals(result, symbol, index, s2_.cachedSymbol_, s2_.getStartNode_);
                    }
                }
                // The getEnd stages mirror the getStart ones with bits 0b100 and 0b1000, and only
                // create entries for a symbol equal to "getEnd".
                if ((exclude & 0b100) == 0 /* is-not-excluded getEndIdentity(JoniRegexResult, String, int, String, GetEndNode) */) {
                    int count3_ = 0;
                    GetEndIdentityData s3_ = getEndIdentity_cache;
                    if ((state & 0b100) != 0 /* is-active getEndIdentity(JoniRegexResult, String, int, String, GetEndNode) */) {
                        while (s3_ != null) {
                            if ((symbol == s3_.cachedSymbol_)) {
                                assert (s3_.cachedSymbol_.equals("getEnd"));
                                break;
                            }
                            s3_ = s3_.next2_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        String cachedSymbol__2 = (symbol);
                        if (cachedSymbol__2.equals("getEnd")) {
                            // Up to two distinct "getEnd" objects are kept by identity before the
                            // equality stage takes over.
                            if (count3_ < (2)) {
                                s3_ = super.insert(new GetEndIdentityData(getEndIdentity_cache));
                                s3_.cachedSymbol_ = cachedSymbol__2;
                                s3_.getEndNode_ = s3_.insertAccessor(GetEndNodeGen.create());
                                getEndIdentity_cache = s3_;
                                state_ = state = state | 0b100 /* add-active getEndIdentity(JoniRegexResult, String, int, String, GetEndNode) */;
                            }
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getEndIdentity(result, symbol, index, s3_.cachedSymbol_, s3_.getEndNode_);
                    }
                }
                if ((exclude & 0b1000) == 0 /* is-not-excluded getEndEquals(JoniRegexResult, String, int, String, GetEndNode) */) {
                    int count4_ = 0;
                    GetEndEqualsData s4_ = getEndEquals_cache;
                    if ((state & 0b1000) != 0 /* is-active getEndEquals(JoniRegexResult, String, int, String, GetEndNode) */) {
                        while (s4_ != null) {
                            if (symbol.equals(s4_.cachedSymbol_)) {
                                assert (s4_.cachedSymbol_.equals("getEnd"));
                                break;
                            }
                            s4_ = s4_.next3_;
                            count4_++;
                        }
                    }
                    if (s4_ == null) {
                        String cachedSymbol__3 = (symbol);
                        if (cachedSymbol__3.equals("getEnd")) {
                            if (count4_ < (2)) {
                                s4_ = super.insert(new GetEndEqualsData(getEndEquals_cache));
                                s4_.cachedSymbol_ = cachedSymbol__3;
                                s4_.getEndNode_ = s4_.insertAccessor(GetEndNodeGen.create());
                                getEndEquals_cache = s4_;
                                // Mask 0xfffffffb clears bit 2, the getEnd identity case, while
                                // 0b1000 activates getEnd equality.
                                exclude_ = exclude = exclude | 0b100 /* add-excluded getEndIdentity(JoniRegexResult, String, int, String, GetEndNode) */;
                                getEndIdentity_cache = null;
                                state_ = state = (state & 0xfffffffb /* remove-active getEndIdentity(JoniRegexResult, String, int, String, GetEndNode) */) | 0b1000 /* add-active getEndEquals(JoniRegexResult, String, int, String, GetEndNode) */;
                            }
                        }
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getEndEquals(result, symbol, index, s4_.cachedSymbol_, s4_.getEndNode_);
                    }
                }
                {
                    // Only a symbol equal to neither name gets here, because each name always
                    // either hits or creates an entry in its equality stage. For example, "foo"
                    // passes all four stages untouched. Creating the read children, excluding all
                    // four caches and dropping their lists makes the switch permanent for every
                    // symbol.
                    read_getStartNode_ = super.insert(GetStartNodeGen.create());
                    read_getEndNode_ = super.insert(GetEndNodeGen.create());
                    exclude_ = exclude = exclude | 0b1111 /* add-excluded getStartIdentity, getStartEquals, getEndIdentity, getEndEquals */;
                    getStartIdentity_cache = null;
                    getStartEquals_cache = null;
                    getEndIdentity_cache = null;
                    getEndEquals_cache = null;
                    state_ = state = (state & 0xfffffff0 /* remove-active getStartIdentity, getStartEquals, getEndIdentity, getEndEquals */) | 0b10000 /* add-active read(JoniRegexResult, String, int, GetStartNode, GetEndNode) */;
                    lock.unlock();
                    hasLock = false;
                    return read(result, symbol, index, read_getStartNode_, read_getEndNode_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the invocable node: one active bit, checked with state & (state - 1), and
         * no list longer than one entry means MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    GetStartIdentityData s1_ = getStartIdentity_cache;
                    GetStartEqualsData s2_ = getStartEquals_cache;
                    GetEndIdentityData s3_ = getEndIdentity_cache;
                    GetEndEqualsData s4_ = getEndEquals_cache;
                    if (s1_ == null || s1_.next0_ == null) {
                        if (s2_ == null || s2_.next1_ == null) {
                            if (s3_ == null || s3_.next2_ == null) {
                                if (s4_ == null || s4_.next3_ == null) {
                                    return NodeCost.MONOMORPHIC;
                                }
                            }
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static InvokeCacheNode create() {
            return new InvokeCacheNodeGen();
        }

        public static InvokeCacheNode getUncached() {
            return UNCACHED;
        }

        /**
         * Entry holding one cached "getStart" reference, its accessor, and the next older entry.
         * As a Node it can own the accessor as a child, and NodeCost.NONE keeps it out of the
         * node's cost. insertAccessor adopts a node as this entry's child.
         */
        @GeneratedBy(InvokeCacheNode.class)
        private static final class GetStartIdentityData extends Node {

            @Child GetStartIdentityData next0_;
            @CompilationFinal String cachedSymbol_;
            @Child GetStartNode getStartNode_;

            GetStartIdentityData(GetStartIdentityData next0_) {
                this.next0_ = next0_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Equality counterpart of GetStartIdentityData for "getStart"; lookups compare with
         * equals.
         */
        @GeneratedBy(InvokeCacheNode.class)
        private static final class GetStartEqualsData extends Node {

            @Child GetStartEqualsData next1_;
            @CompilationFinal String cachedSymbol_;
            @Child GetStartNode getStartNode_;

            GetStartEqualsData(GetStartEqualsData next1_) {
                this.next1_ = next1_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry holding one cached "getEnd" reference and its GetEndNode, matched by identity.
         */
        @GeneratedBy(InvokeCacheNode.class)
        private static final class GetEndIdentityData extends Node {

            @Child GetEndIdentityData next2_;
            @CompilationFinal String cachedSymbol_;
            @Child GetEndNode getEndNode_;

            GetEndIdentityData(GetEndIdentityData next2_) {
                this.next2_ = next2_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Equality counterpart for "getEnd"; at most one such entry is ever created, since every
         * later "getEnd" matches it.
         */
        @GeneratedBy(InvokeCacheNode.class)
        private static final class GetEndEqualsData extends Node {

            @Child GetEndEqualsData next3_;
            @CompilationFinal String cachedSymbol_;
            @Child GetEndNode getEndNode_;

            GetEndEqualsData(GetEndEqualsData next3_) {
                this.next3_ = next3_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Shared form that sends every symbol straight to read with the uncached start and end
         * accessors, keeping no caches; it is not adoptable.
         */
        @GeneratedBy(InvokeCacheNode.class)
        private static final class Uncached extends InvokeCacheNode {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            Object execute(JoniRegexResult result, String symbol, int index) throws UnknownIdentifierException {
                return read(result, symbol, index, GetStartNodeGen.getUncached(), GetEndNodeGen.getUncached());
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Returns an int start position for a group index, choosing a case by the result's runtime
     * class: JoniNoMatchResult, JoniSingleResult or JoniStartsEndsIndexArrayResult. Cases are only
     * added, never removed, so a node that has seen several kinds keeps testing each of them.
     */
    @GeneratedBy(GetStartNode.class)
    static final class GetStartNodeGen extends GetStartNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Active cases: 0b1 no match, 0b10 single result, 0b100 starts/ends index array.
         */
        @CompilationFinal private int state_;

        /**
         * Profile handed to doSingleResult; it stays null until the single-result case is first
         * activated.
         */
        @CompilationFinal private ConditionProfile singleResult_boundsProfile_;

        private GetStartNodeGen() {
        }

        /**
         * Each check pairs an active bit with an instanceof test. A result whose class has no
         * active bit yet falls through to specialization, and so does any class outside the three.
         */
        @Override
        int execute(JoniRegexResult result, int index) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doNoMatch(JoniNoMatchResult, int) */ && result instanceof JoniNoMatchResult) {
                    JoniNoMatchResult noMatchResult = (JoniNoMatchResult) result;
                    return doNoMatch(noMatchResult, index);
                }
                if ((state & 0b10) != 0 /* is-active doSingleResult(JoniSingleResult, int, ConditionProfile) */ && result instanceof JoniSingleResult) {
                    JoniSingleResult singleResult = (JoniSingleResult) result;
                    return doSingleResult(singleResult, index, this.singleResult_boundsProfile_);
                }
                if ((state & 0b100) != 0 /* is-active doStartsEndsIndexArray(JoniStartsEndsIndexArrayResult, int) */ && result instanceof JoniStartsEndsIndexArrayResult) {
                    JoniStartsEndsIndexArrayResult startsEndsResult = (JoniStartsEndsIndexArrayResult) result;
                    return doStartsEndsIndexArray(startsEndsResult, index);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(result, index);
        }

        /**
         * Tests the classes in the fast path's order and sets the bit for the first match before
         * calling its case outside the lock. A result of none of the three classes, including
         * null, throws UnsupportedSpecializationException and leaves state_ unchanged.
         */
        private int executeAndSpecialize(JoniRegexResult result, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            // Saved so the finally block can tell whether an already specialized node gained a
            // case.
            int oldState = state;
            try {
                if (result instanceof JoniNoMatchResult) {
                    JoniNoMatchResult noMatchResult = (JoniNoMatchResult) result;
                    state = state | 0b1 /* add-active doNoMatch(JoniNoMatchResult, int) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doNoMatch(noMatchResult, index);
                } else if (result instanceof JoniSingleResult) {
                    JoniSingleResult singleResult = (JoniSingleResult) result;
                    // The profile is created before the bit is set, so the bit implies this node
                    // has a profile to pass.
                    this.singleResult_boundsProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b10 /* add-active doSingleResult(JoniSingleResult, int, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doSingleResult(singleResult, index, this.singleResult_boundsProfile_);
                } else if (result instanceof JoniStartsEndsIndexArrayResult) {
                    JoniStartsEndsIndexArrayResult startsEndsResult = (JoniStartsEndsIndexArrayResult) result;
                    state = state | 0b100 /* add-active doStartsEndsIndexArray(JoniStartsEndsIndexArrayResult, int) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doStartsEndsIndexArray(startsEndsResult, index);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{result, index});
                }
            } finally {
                // For example, a first call with a JoniSingleResult has oldState 0 and reports
                // nothing. A later JoniNoMatchResult has oldState 0b10 and new state 0b11, so the
                // change is reported.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * XOR is non-zero exactly when some bit changed; the exception path leaves state_ as it
         * was, so it reports nothing.
         */
        private void checkForPolymorphicSpecialize(int oldState) {
            int newState = state_;
            if ((oldState ^ newState) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * With no cache lists, one set bit alone means MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static GetStartNode create() {
            return new GetStartNodeGen();
        }

        public static GetStartNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared form that repeats the three class tests on every call, using
         * ConditionProfile.getUncached() in place of a stored profile.
         */
        @GeneratedBy(GetStartNode.class)
        private static final class Uncached extends GetStartNode {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            int execute(JoniRegexResult result, int index) {
                if (result instanceof JoniNoMatchResult) {
                    JoniNoMatchResult noMatchResult = (JoniNoMatchResult) result;
                    return doNoMatch(noMatchResult, index);
                } else if (result instanceof JoniSingleResult) {
                    JoniSingleResult singleResult = (JoniSingleResult) result;
                    return doSingleResult(singleResult, index, ConditionProfile.getUncached());
                } else if (result instanceof JoniStartsEndsIndexArrayResult) {
                    JoniStartsEndsIndexArrayResult startsEndsResult = (JoniStartsEndsIndexArrayResult) result;
                    return doStartsEndsIndexArray(startsEndsResult, index);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{result, index});
                }
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Mirrors GetStartNodeGen for end positions, with the same three cases and bit layout.
     */
    @GeneratedBy(GetEndNode.class)
    static final class GetEndNodeGen extends GetEndNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int state_;

        @CompilationFinal private ConditionProfile singleResult_boundsProfile_;

        private GetEndNodeGen() {
        }

        /**
         * Takes Object rather than JoniRegexResult, so the instanceof tests also decide whether
         * the argument is a supported result type at all.
         */
        @Override
        int execute(Object result, int index) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doNoMatch(JoniNoMatchResult, int) */ && result instanceof JoniNoMatchResult) {
                    JoniNoMatchResult noMatchResult = (JoniNoMatchResult) result;
                    return doNoMatch(noMatchResult, index);
                }
                if ((state & 0b10) != 0 /* is-active doSingleResult(JoniSingleResult, int, ConditionProfile) */ && result instanceof JoniSingleResult) {
                    JoniSingleResult singleResult = (JoniSingleResult) result;
                    return doSingleResult(singleResult, index, this.singleResult_boundsProfile_);
                }
                if ((state & 0b100) != 0 /* is-active doStartsEndsIndexArray(JoniStartsEndsIndexArrayResult, int) */ && result instanceof JoniStartsEndsIndexArrayResult) {
                    JoniStartsEndsIndexArrayResult startsEndsResult = (JoniStartsEndsIndexArrayResult) result;
                    return doStartsEndsIndexArray(startsEndsResult, index);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(result, index);
        }

        /**
         * Specializes exactly like the start node: the first matching class sets its bit, and null
         * or any other object throws UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(Object result, int index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int oldState = state;
            try {
                if (result instanceof JoniNoMatchResult) {
                    JoniNoMatchResult noMatchResult = (JoniNoMatchResult) result;
                    state = state | 0b1 /* add-active doNoMatch(JoniNoMatchResult, int) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doNoMatch(noMatchResult, index);
                } else if (result instanceof JoniSingleResult) {
                    JoniSingleResult singleResult = (JoniSingleResult) result;
                    // The end node's own profile, separate from the start node's, created before
                    // bit 0b10 is set.
                    this.singleResult_boundsProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b10 /* add-active doSingleResult(JoniSingleResult, int, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doSingleResult(singleResult, index, this.singleResult_boundsProfile_);
                } else if (result instanceof JoniStartsEndsIndexArrayResult) {
                    JoniStartsEndsIndexArrayResult startsEndsResult = (JoniStartsEndsIndexArrayResult) result;
                    state = state | 0b100 /* add-active doStartsEndsIndexArray(JoniStartsEndsIndexArrayResult, int) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doStartsEndsIndexArray(startsEndsResult, index);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{result, index});
                }
            } finally {
                // Reports a polymorphic change only when a node that was already specialized
                // gained a new case.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(oldState);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A non-zero XOR of old and new state means a case was added since the lock was taken.
         */
        private void checkForPolymorphicSpecialize(int oldState) {
            int newState = state_;
            if ((oldState ^ newState) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Zero is UNINITIALIZED, one set bit MONOMORPHIC, several POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static GetEndNode create() {
            return new GetEndNodeGen();
        }

        public static GetEndNode getUncached() {
            return UNCACHED;
        }

        /**
         * Shared end accessor used by the uncached invoke node; it keeps no state and is not
         * adoptable.
         */
        @GeneratedBy(GetEndNode.class)
        private static final class Uncached extends GetEndNode {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            int execute(Object result, int index) {
                if (result instanceof JoniNoMatchResult) {
                    JoniNoMatchResult noMatchResult = (JoniNoMatchResult) result;
                    return doNoMatch(noMatchResult, index);
                } else if (result instanceof JoniSingleResult) {
                    JoniSingleResult singleResult = (JoniSingleResult) result;
                    return doSingleResult(singleResult, index, ConditionProfile.getUncached());
                } else if (result instanceof JoniStartsEndsIndexArrayResult) {
                    JoniStartsEndsIndexArrayResult startsEndsResult = (JoniStartsEndsIndexArrayResult) result;
                    return doStartsEndsIndexArray(startsEndsResult, index);
                } else {
                    // Reached for null or any object outside the three result classes; the
                    // exception carries the result and the index.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{result, index});
                }
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
