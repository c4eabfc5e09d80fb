/*
 * Symbols are keyed by identity: no equals or hashCode is defined, so two symbols with the same
 * description are distinct property keys.
 */
package com.oracle.truffle.js.runtime;

public final class Symbol {

    public static final Symbol SYMBOL_ITERATOR = new Symbol("Symbol.iterator");
    public static final Symbol SYMBOL_ASYNC_ITERATOR = new Symbol("Symbol.asyncIterator");

    private final String description;

    public Symbol(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Symbol(" + description + ")";
    }
}
