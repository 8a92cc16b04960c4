package com.talnemex.couch;

/**
 * Holds the custom permission names this app declares.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote notifications from Google Play Services
     */
    public static final String C2D_MESSAGE = "com.talnemex.couch.permission.C2D_MESSAGE";
  }
}
