// Stand-in for the framework API: the messages sent to foreign objects (plain Java values here).
package com.oracle.truffle.api.interop;

import com.oracle.truffle.api.nodes.Node;

import java.nio.ByteBuffer;

/**
 * A java.nio.ByteBuffer is a buffer; any other receiver answers UnsupportedMessageException.
 */
public class InteropLibrary extends Node {

    public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException {
        return asBuffer(receiver).get((int) byteOffset);
    }

    public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException {
        asBuffer(receiver).put((int) byteOffset, value);
    }

    private static ByteBuffer asBuffer(Object receiver) throws UnsupportedMessageException {
        if (receiver instanceof ByteBuffer) {
            return (ByteBuffer) receiver;
        }
        throw new UnsupportedMessageException();
    }
}
