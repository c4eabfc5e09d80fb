// Stand-in for the framework API: nothing is compiled here, so these directives do nothing.
package com.oracle.truffle.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class CompilerDirectives {

    private CompilerDirectives() {
    }

    public static void transferToInterpreterAndInvalidate() {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface CompilationFinal {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface TruffleBoundary {
    }
}
