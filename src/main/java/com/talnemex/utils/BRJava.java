package com.talnemex.utils;

/**
 * Data binding property ids that Kotlin code compares with, taken from the generated BR so that
 * they always agree.
 */
public final class BRJava {
    public static final int ALL = com.talnemex.couch.BR._all;
    public static final int LOGO = com.talnemex.couch.BR.logo;
    public static final int MAXIMIZED = com.talnemex.couch.BR.maximized;
    public static final int FULLSCREEN = com.talnemex.couch.BR.fullscreen;
    public static final int IDLE = com.talnemex.couch.BR.idle;

    private BRJava() {
    }
}
