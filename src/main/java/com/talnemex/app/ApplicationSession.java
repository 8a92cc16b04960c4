package com.talnemex.app;

import java.util.UUID;

/**
 * The id of this run of the app: one per process.
 */
public final class ApplicationSession {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private ApplicationSession() {
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
