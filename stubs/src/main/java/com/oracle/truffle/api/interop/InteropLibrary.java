// Stand-in for the framework API: the messages sent to foreign objects (plain Java values here).
package com.oracle.truffle.api.interop;

import com.oracle.truffle.api.nodes.Node;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A java.util.Map is an object whose members are its entries and a java.nio.ByteBuffer is a
 * buffer; any other receiver answers UnsupportedMessageException.
 */
public class InteropLibrary extends Node {

    public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
        if (!(receiver instanceof Map)) {
            throw new UnsupportedMessageException();
        }
        Map<?, ?> map = (Map<?, ?>) receiver;
        if (!map.containsKey(member)) {
            throw new UnknownIdentifierException(member);
        }
        return map.get(member);
    }

    public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException {
        // An offset out of range throws IndexOutOfBoundsException here, unlike Truffle's
        // InvalidBufferOffsetException.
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
