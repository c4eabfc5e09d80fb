// Stand-in for the framework API: an immutable string value.
package com.oracle.truffle.api.strings;

public final class TruffleString {

    /**
     * Only the Java text is kept, with none of the encoding that the framework's strings carry.
     */
    private final String value;

    private TruffleString(String value) {
        this.value = value;
    }

    public static TruffleString fromJavaString(String value) {
        return new TruffleString(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TruffleString && value.equals(((TruffleString) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
