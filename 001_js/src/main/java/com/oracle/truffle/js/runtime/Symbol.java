package com.oracle.truffle.js.runtime;

public final class Symbol {

    private final String description;

    public Symbol(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "Symbol(" + description + ")";
    }
}
