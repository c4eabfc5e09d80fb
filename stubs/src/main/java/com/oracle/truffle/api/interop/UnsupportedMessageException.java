// Stand-in for the framework API: a message that the receiver does not answer.
package com.oracle.truffle.api.interop;

public final class UnsupportedMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedMessageException() {
        super("Unsupported message");
    }
}
