/*
 * Routes a typed-array operation, taking a source array, a target array, a length and an optional
 * comparator, to either a cached handler or a generic one, with both handlers called as doCached
 * and doUncached. The cached handler is keyed on the source array type, the target array type and
 * whether the comparator is null. execute only takes paths already enabled in stateBits and
 * otherwise deoptimizes into executeAndSpecialize. executeAndSpecialize reuses or prepends a
 * CachedData entry, or permanently switches to the generic path once the chain is full. Both paths
 * share one lazily inserted InteropLibrary child.
 */
package com.oracle.truffle.js.nodes.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.js.runtime.array.TypedArray;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Comparator;

@GeneratedBy(JSTypedArraySortNode.class)
public final class JSTypedArraySortNodeGen extends JSTypedArraySortNode {

    /**
     * Gives volatile reads and compareAndSet on cached_cache, so two threads specializing at once
     * cannot both install a chain head and lose an entry.
     */
    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
    /**
     * createDispatched(5) yields an InteropLibrary that dispatches on its receiver, caching up to
     * five receiver kinds before it becomes generic itself.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 means the cached chain may be walked and bit 0b10 means the generic path is active;
     * 0 means nothing has run yet.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Shared by both paths and null until the first specialization; execute treats null as not
     * ready and falls through to specialization.
     */
    @Node.Child private InteropLibrary interop;
    /**
     * Head of the entry chain. Entries are prepended, so the newest entry is tested first.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private CachedData cached_cache;

    /**
     * Instances come only from create().
     */
    private JSTypedArraySortNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(JSTypedArrayObject sourceArray, JSTypedArrayObject targetArray, int length, Comparator<Object> comparator) {
        int s = stateBits;
        if (s != 0 /* is-active */) {
            if ((s & 0b1) != 0 /* is-active doCached(JSTypedArrayObject, JSTypedArrayObject, int, Comparator, TypedArray, TypedArray, boolean, TypedArray, TypedArray, boolean, InteropLibrary) */) {
                for (CachedData cached_cache__ = this.cached_cache; cached_cache__ != null; cached_cache__ = cached_cache__.next) {
                    InteropLibrary interop_ = this.interop;
                    if (interop_ != null) {
                        TypedArray sourceType__ = sourceArray.getArrayType();
                        // isInstance tests the runtime array type against the type recorded when
                        // the entry was made, so one entry serves every later array whose type
                        // passes that test.
                        if (cached_cache__.cachedFromType.isInstance(sourceType__)) {
                            TypedArray targetType__ = targetArray.getArrayType();
                            if (cached_cache__.cachedToType.isInstance(targetType__)) {
                                boolean comparatorIsNull__ = (comparator == null);
                                if (cached_cache__.cachedComparatorIsNull == comparatorIsNull__) {
                                    doCached(sourceArray, targetArray, length, comparator, sourceType__, targetType__, comparatorIsNull__, cached_cache__.cachedFromType, cached_cache__.cachedToType, cached_cache__.cachedComparatorIsNull, interop_);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if ((s & 0b10) != 0 /* is-active doUncached(JSTypedArrayObject, JSTypedArrayObject, int, Comparator, TypedArray, TypedArray, boolean, InteropLibrary) */) {
                InteropLibrary interop_1 = this.interop;
                if (interop_1 != null) {
                    TypedArray sourceType_1 = sourceArray.getArrayType();
                    TypedArray targetType_1 = targetArray.getArrayType();
                    boolean comparatorIsNull_1 = (comparator == null);
                    doUncached(sourceArray, targetArray, length, comparator, sourceType_1, targetType_1, comparatorIsNull_1, interop_1);
                    return;
                }
            }
        }
        // Nothing enabled matched, so compiled code that assumed the current state is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(sourceArray, targetArray, length, comparator);
    }

    private void executeAndSpecialize(JSTypedArrayObject sourceArray, JSTypedArrayObject targetArray, int length, Comparator<Object> comparator) {
        int s = stateBits;
        // Once the generic path is on, no cache lookup or insertion happens and control drops to
        // the generic block.
        if ((s & 0b10) == 0 /* is-not-active doUncached(JSTypedArrayObject, JSTypedArrayObject, int, Comparator, TypedArray, TypedArray, boolean, InteropLibrary) */) {
            TypedArray sourceType = null;
            TypedArray targetType = null;
            boolean comparatorIsNull = false;
            // Restarted only when the compareAndSet below loses a race; the chain is then re-read
            // from its new head.
            retry: while (true) {
                int count = 0;
                // count ends up as the number of entries passed over. limitNode keeps the head
                // seen here, both as the new entry's next and as the expected value for
                // compareAndSet.
                CachedData cached = (CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                CachedData limitNode = cached;
                while (true) {
                    if (cached != null) {
                        InteropLibrary interop_ = this.interop;
                        if (interop_ == null) {
                            count++;
                            cached = cached.next;
                            continue;
                        }
                        sourceType = sourceArray.getArrayType();
                        if (!cached.cachedFromType.isInstance(sourceType)) {
                            count++;
                            cached = cached.next;
                            continue;
                        }
                        targetType = targetArray.getArrayType();
                        if (!cached.cachedToType.isInstance(targetType)) {
                            count++;
                            cached = cached.next;
                            continue;
                        }
                        comparatorIsNull = (comparator == null);
                        if (cached.cachedComparatorIsNull != comparatorIsNull) {
                            count++;
                            cached = cached.next;
                            continue;
                        }
                    }
                    // Reached when no existing entry matched. The new entry is keyed on the
                    // current array types themselves.
                    if (cached == null) {
                        sourceType = sourceArray.getArrayType();
                        TypedArray newFromType;
                        newFromType = sourceType;
                        if (newFromType.isInstance(sourceType)) {
                            targetType = targetArray.getArrayType();
                            TypedArray newToType;
                            newToType = targetType;
                            // The limit on chain length: with five entries passed over, a sixth is
                            // added, but with six none is, so cached stays null and control goes
                            // to the generic path.
                            if (newToType.isInstance(targetType) && count < 6) {
                                // Linking to limitNode prepends the entry. It becomes visible only
                                // if the head is still limitNode when compareAndSet runs.
                                cached = new CachedData(limitNode);
                                comparatorIsNull = (comparator == null);
                                cached.cachedFromType = newFromType;
                                cached.cachedToType = newToType;
                                cached.cachedComparatorIsNull = comparatorIsNull;
                                InteropLibrary sharedInterop__ = this.interop;
                                InteropLibrary sharedInterop_ = sharedInterop__;
                                if (sharedInterop_ == null) {
                                    // The interop child is created once and reused by every entry
                                    // and by the generic path.
                                    sharedInterop_ = (this.insert((INTEROP_LIBRARY.createDispatched(5))));
                                    if (sharedInterop_ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                if (sharedInterop__ == null) {
                                    // Orders the child's initialization before its publication, so
                                    // a thread that reads a non-null interop sees a fully built
                                    // node.
                                    VarHandle.storeStoreFence();
                                    this.interop = sharedInterop_;
                                }
                                // the cache head changed concurrently: start over
                                if (!CACHED_CACHE_UPDATER.compareAndSet(this, limitNode, cached)) {
                                    break;
                                }
                                // The cached bit is set only after the entry is installed, so
                                // execute never walks a chain it cannot match.
                                this.stateBits = s |= 0b1;
                            }
                        }
                    }
                    if (cached != null) {
                        // Reads the interop field, which is non-null here: either it was set above
                        // or the entry matched with it already non-null.
                        doCached(sourceArray, targetArray, length, comparator, sourceType, targetType, comparatorIsNull, cached.cachedFromType, cached.cachedToType, cached.cachedComparatorIsNull, interop);
                        return;
                    }
                    // cached is null only when the limit stopped insertion, so the generic path
                    // takes over.
                    break retry;
                }
            }
        }
        // Generic path: the array types and comparator nullness are recomputed and the shared
        // interop child is reused or created.
        TypedArray sourceType_1 = null;
        TypedArray targetType_1 = null;
        boolean comparatorIsNull_1 = false;
        sourceType_1 = sourceArray.getArrayType();
        targetType_1 = targetArray.getArrayType();
        comparatorIsNull_1 = (comparator == null);
        InteropLibrary interop_1;
        InteropLibrary sharedInterop_1 = this.interop;
        if (sharedInterop_1 != null) {
            interop_1 = sharedInterop_1;
        } else {
            interop_1 = (this.insert((INTEROP_LIBRARY.createDispatched(5))));
            if (interop_1 == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.interop == null) {
            VarHandle.storeStoreFence();
            this.interop = interop_1;
        }
        // Going generic is permanent: the chain is dropped and bit 0b1 cleared, so execute never
        // walks the cache again and the doUncached check above stops any new entries.
        this.cached_cache = null;
        s &= 0xfffffffe /* remove is-active doCached(JSTypedArrayObject, JSTypedArrayObject, int, Comparator, TypedArray, TypedArray, boolean, TypedArray, TypedArray, boolean, InteropLibrary) */;
        s |= 0b10 /* add-active doUncached(JSTypedArrayObject, JSTypedArrayObject, int, Comparator, TypedArray, TypedArray, boolean, InteropLibrary) */;
        this.stateBits = s;
        doUncached(sourceArray, targetArray, length, comparator, sourceType_1, targetType_1, comparatorIsNull_1, interop_1);
        return;
    }

    /**
     * The only way to obtain a node; the constructor leaves stateBits at 0, so the first execute
     * specializes.
     */
    @NeverDefault
    public static JSTypedArraySortNode create() {
        return new JSTypedArraySortNodeGen();
    }

    /**
     * One cache entry. next is final, and the key fields are written only before compareAndSet
     * publishes the entry, so they do not change once other threads can see it.
     */
    @GeneratedBy(JSTypedArraySortNode.class)
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final CachedData next;
        @CompilerDirectives.CompilationFinal TypedArray cachedFromType;
        @CompilerDirectives.CompilationFinal TypedArray cachedToType;
        @CompilerDirectives.CompilationFinal boolean cachedComparatorIsNull;

        CachedData(CachedData next) {
            this.next = next;
        }

    }
}
