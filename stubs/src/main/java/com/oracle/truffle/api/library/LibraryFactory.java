// Stand-in for the framework API: hands out the nodes of a library.
package com.oracle.truffle.api.library;

import com.oracle.truffle.api.nodes.Node;

public final class LibraryFactory<T extends Node> {

    private final Class<T> libraryClass;
    private final T uncached;

    private LibraryFactory(Class<T> libraryClass) {
        this.libraryClass = libraryClass;
        this.uncached = createDispatched(0);
    }

    public static <T extends Node> LibraryFactory<T> resolve(Class<T> libraryClass) {
        return new LibraryFactory<>(libraryClass);
    }

    /**
     * The limit is ignored here, while the framework's dispatched library caches up to limit
     * receiver kinds.
     */
    public T createDispatched(int limit) {
        try {
            return libraryClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public T getUncached() {
        return uncached;
    }
}
