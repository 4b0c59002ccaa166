/*
 * Stand-in for the game's native engine (a C++ library that is not part of this repository).
 * The Robolectric shadows beside this class take the place of the project's native methods
 * (named in src/test/resources/robolectric.properties); each call is recorded here, with its
 * arguments, where tests and runs can read it. The session key is kept (setSessionKey ->
 * getSessionKey); localized strings are their keys; everything else gives plain defaults.
 */
package com.sylelor.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeEngine {

    /** One call into the engine: "Class.method" and its arguments. */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private static final List<Call> sCalls = new ArrayList<Call>();
    private static String sSessionKey = "";

    public static synchronized void record(String method, Object... args) {
        sCalls.add(new Call(method, args));
        NativeEngine.class.notifyAll();
    }

    /** The calls of one method, oldest first. */
    public static synchronized List<Call> calls(String method) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : sCalls) {
            if (call.method.equals(method)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Waits until the method has been called more than {@code count} times; the newest call, or null. */
    public static synchronized Call await(String method, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Call> found = calls(method);
        while (found.size() <= count && System.currentTimeMillis() < end) {
            NativeEngine.class.wait(Math.max(1, end - System.currentTimeMillis()));
            found = calls(method);
        }
        return found.size() > count ? found.get(found.size() - 1) : null;
    }

    static synchronized void setSessionKey(String sessionKey) {
        sSessionKey = sessionKey;
    }

    static synchronized String getSessionKey() {
        return sSessionKey;
    }

    /** Forgets the calls and the session key, as when the game starts again. */
    public static synchronized void reset() {
        sCalls.clear();
        sSessionKey = "";
    }

    private NativeEngine() {
    }
}
