/*
 * Holds the app's page ids as string constants, each built by appending its field's own name to
 * one shared prefix. The class has no state and no methods; code that opens or listens for a page
 * uses these strings as Intent actions, as TvApplication does when it registers UrlContentReceiver
 * for WEB_VIEW with the local broadcast manager.
 */
package com.talnemex.app;

/**
 * The page ids. Each id is also the Intent action that opens its page, so they are unique
 * strings in the app's namespace.
 */
public final class Page {
    /**
     * PREFIX and every id are compile-time constants, since a final String joined by + from
     * constants is itself one; the compiler copies their values into each class that uses them, so
     * a change here reaches other classes only once they are compiled again. The prefix is
     * private, so other code can use only the finished ids.
     */
    private static final String PREFIX = "com.talnemex.page.";

    /**
     * ABOUT becomes com.talnemex.page.ABOUT, and every id below follows this pattern with its own
     * field name as the suffix. Fields are kept in ASCII order of their names, where an underscore
     * sorts after letters, which is why CHANNELS_BY_PRODUCT comes before CHANNEL_DETAILS; a new id
     * goes in at its place in that order.
     */
    public static final String ABOUT = PREFIX + "ABOUT";
    public static final String ACCOUNT = PREFIX + "ACCOUNT";
    public static final String ANSWER = PREFIX + "ANSWER";
    public static final String ARE_YOU_ADULT = PREFIX + "ARE_YOU_ADULT";
    public static final String BLOCKS_PAGE = PREFIX + "BLOCKS_PAGE";
    public static final String CARDS = PREFIX + "CARDS";
    public static final String CHANGE_PASSWORD = PREFIX + "CHANGE_PASSWORD";
    public static final String CHANGE_PIN = PREFIX + "CHANGE_PIN";
    public static final String CHANNELS_BY_PRODUCT = PREFIX + "CHANNELS_BY_PRODUCT";
    public static final String CHANNEL_DETAILS = PREFIX + "CHANNEL_DETAILS";
    /**
     * Intent actions match only as whole, equal strings, so this id and CHANNEL_DETAILS are
     * separate actions: a filter for one never receives an intent sent with the other. The same
     * holds for the movie and serial detail stubs.
     */
    public static final String CHANNEL_DETAILS_STUB = PREFIX + "CHANNEL_DETAILS_STUB";
    public static final String COLLECTION = PREFIX + "COLLECTION";
    public static final String COMPETITION_EVENTS = PREFIX + "COMPETITION_EVENTS";
    public static final String COMPETITION_MATCHES = PREFIX + "COMPETITION_MATCHES";
    public static final String COMPETITION_TABLES = PREFIX + "COMPETITION_TABLES";
    public static final String CONFIRM_USER = PREFIX + "CONFIRM_USER";
    public static final String CONTINUE_WATCHING = PREFIX + "CONTINUE_WATCHING";
    public static final String CREATE_PIN = PREFIX + "CREATE_PIN";
    public static final String CURRENT_PROFILE = PREFIX + "CURRENT_PROFILE";
    public static final String DEV_MENU = PREFIX + "DEV_MENU";
    public static final String DISABLE_ADS = PREFIX + "DISABLE_ADS";
    public static final String DROP_PIN = PREFIX + "DROP_PIN";
    public static final String EDIT_PROFILE = PREFIX + "EDIT_PROFILE";
    public static final String ENABLE_FINGERPRINT = PREFIX + "ENABLE_FINGERPRINT";
    public static final String EPG = PREFIX + "EPG";
    public static final String EULA_ACCEPTANCE = PREFIX + "EULA_ACCEPTANCE";
    public static final String EVENT_DETAILS = PREFIX + "EVENT_DETAILS";
    public static final String FAQ = PREFIX + "FAQ";
    public static final String FAQ_SECTIONS = PREFIX + "FAQ_SECTIONS";
    public static final String FAVORITE_CHANNELS = PREFIX + "FAVORITE_CHANNELS";
    public static final String FAVORITE_MOVIES = PREFIX + "FAVORITE_MOVIES";
    public static final String FEATURED_PRODUCTS = PREFIX + "FEATURED_PRODUCTS";
    public static final String FEEDBACK = PREFIX + "FEEDBACK";
    public static final String FTU = PREFIX + "FTU";
    public static final String GEO_RESTRICT = PREFIX + "GEO_RESTRICT";
    public static final String HIGHLIGHT = PREFIX + "HIGHLIGHT";
    public static final String INITIAL_WIZARD = PREFIX + "INITIAL_WIZARD";
    public static final String LOAD_AND_SHOW_BLOCK = PREFIX + "LOAD_AND_SHOW_BLOCK";
    public static final String LOAD_AND_SHOW_PAGE = PREFIX + "LOAD_AND_SHOW_PAGE";
    public static final String MAIN_PLAYER = PREFIX + "MAIN_PLAYER";
    public static final String MANAGE_ACCOUNT = PREFIX + "MANAGE_ACCOUNT";
    public static final String MATCH_DETAILS = PREFIX + "MATCH_DETAILS";
    public static final String MOVIES = PREFIX + "MOVIES";
    public static final String MOVIES_BY_PRODUCT = PREFIX + "MOVIES_BY_PRODUCT";
    public static final String MOVIE_DETAILS = PREFIX + "MOVIE_DETAILS";
    public static final String MOVIE_DETAILS_STUB = PREFIX + "MOVIE_DETAILS_STUB";
    public static final String NEWS = PREFIX + "NEWS";
    public static final String NEW_FEATURES = PREFIX + "NEW_FEATURES";
    public static final String NEW_PROFILE = PREFIX + "NEW_PROFILE";
    public static final String PAYMENT_CASH = PREFIX + "PAYMENT_CASH";
    public static final String PAYMENT_EXTERNAL = PREFIX + "PAYMENT_EXTERNAL";
    public static final String PAYMENT_METHODS = PREFIX + "PAYMENT_METHODS";
    public static final String PAYMENT_NEW_CARD = PREFIX + "PAYMENT_NEW_CARD";
    public static final String PHONE_SIGN_IN = PREFIX + "PHONE_SIGN_IN";
    public static final String PRODUCT_BY_CONTENT = PREFIX + "PRODUCT_BY_CONTENT";
    public static final String PRODUCT_DETAILS = PREFIX + "PRODUCT_DETAILS";
    public static final String PROMO = PREFIX + "PROMO";
    public static final String PROMO_CODE = PREFIX + "PROMO_CODE";
    public static final String PROMO_PRODUCTS = PREFIX + "PROMO_PRODUCTS";
    public static final String QUESTIONS = PREFIX + "QUESTIONS";
    public static final String RESET_PASSWORD = PREFIX + "RESET_PASSWORD";
    public static final String RESUME_MAIN = PREFIX + "RESUME_MAIN";
    public static final String RESUME_PLAYBACK = PREFIX + "RESUME_PLAYBACK";
    /**
     * SEARCH and the four SEARCH_*_LIST ids share a start but no action, so each list id must be
     * named in a filter of its own to be received.
     */
    public static final String SEARCH = PREFIX + "SEARCH";
    public static final String SEARCH_CHANNELS_LIST = PREFIX + "SEARCH_CHANNELS_LIST";
    public static final String SEARCH_MOVIES_LIST = PREFIX + "SEARCH_MOVIES_LIST";
    public static final String SEARCH_ONLINE_EVENTS_LIST = PREFIX + "SEARCH_ONLINE_EVENTS_LIST";
    public static final String SEARCH_SERIALS_LIST = PREFIX + "SEARCH_SERIALS_LIST";
    public static final String SECURITY = PREFIX + "SECURITY";
    public static final String SERIALS = PREFIX + "SERIALS";
    public static final String SERIALS_BY_PRODUCT = PREFIX + "SERIALS_BY_PRODUCT";
    public static final String SERIAL_DETAILS = PREFIX + "SERIAL_DETAILS";
    public static final String SERIAL_DETAILS_STUB = PREFIX + "SERIAL_DETAILS_STUB";
    public static final String SETTINGS = PREFIX + "SETTINGS";
    public static final String SIGN_IN = PREFIX + "SIGN_IN";
    public static final String SIGN_UP = PREFIX + "SIGN_UP";
    public static final String SIGN_UP_WEB = PREFIX + "SIGN_UP_WEB";
    public static final String SOCIAL_SIGN_IN = PREFIX + "SOCIAL_SIGN_IN";
    public static final String STUB_PAGE = PREFIX + "STUB_PAGE";
    public static final String SUBSCRIPTIONS = PREFIX + "SUBSCRIPTIONS";
    public static final String TRAILER = PREFIX + "TRAILER";
    public static final String TV = PREFIX + "TV";
    public static final String USER_PROFILES = PREFIX + "USER_PROFILES";
    /**
     * TvApplication.onCreate registers UrlContentReceiver for this action on
     * TvLocalBroadcastManager, so from then on a local broadcast with this action reaches that
     * receiver; a sender must use this constant or an equal string for the filter to match.
     */
    public static final String WEB_VIEW = PREFIX + "WEB_VIEW";

    /**
     * Private and empty, so Page is never instantiated and serves only as a namespace for the
     * constants.
     */
    private Page() {
    }
}
