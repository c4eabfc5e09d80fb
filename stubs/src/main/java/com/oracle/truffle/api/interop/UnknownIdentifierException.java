// Stand-in for the framework API: a member that the receiver does not have.
package com.oracle.truffle.api.interop;

public final class UnknownIdentifierException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownIdentifierException(String identifier) {
        super("Unknown identifier: " + identifier);
    }
}
