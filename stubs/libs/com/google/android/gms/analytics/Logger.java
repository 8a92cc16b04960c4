// Stand-in for Google Play services Analytics (com.google.android.gms:play-services-analytics).
package com.google.android.gms.analytics;

/**
 * The analytics logger: its level decides what the library writes to the log.
 */
public interface Logger {
    void setLogLevel(int level);

    int getLogLevel();

    final class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;

        private LogLevel() {
        }
    }
}
