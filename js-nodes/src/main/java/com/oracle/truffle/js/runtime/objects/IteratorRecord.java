/*
 * Keeps the iterator with a next method fetched once up front, so later changes to the iterator's
 * next property are not seen; only done changes after creation.
 */
package com.oracle.truffle.js.runtime.objects;

/**
 * The iterator object, its next method and whether it is done.
 */
public final class IteratorRecord {

    private final Object iterator;
    private final Object nextMethod;
    /**
     * Starts false and changes only through setDone.
     */
    private boolean done;

    private IteratorRecord(Object iterator, Object nextMethod) {
        this.iterator = iterator;
        this.nextMethod = nextMethod;
    }

    public static IteratorRecord create(Object iterator, Object nextMethod) {
        return new IteratorRecord(iterator, nextMethod);
    }

    public Object getIterator() {
        return iterator;
    }

    public Object getNextMethod() {
        return nextMethod;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
