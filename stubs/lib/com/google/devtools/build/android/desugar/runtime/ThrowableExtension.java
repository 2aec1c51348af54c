package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime helper that the build tool injects: only the member this app
 * calls.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
