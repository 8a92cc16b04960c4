package com.talnemex.v3.entities

import rx.Observable

/**
 * Where the shown lists take live state from. The app sets the reminders source at start.
 */
object ItemsUpdaterSettings {
    /** The ids of the events that have a reminder, now and after every change. */
    var observeEventsReminders: () -> Observable<Set<String>> = { Observable.just(emptySet()) }
}
