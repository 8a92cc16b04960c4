package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import rx.Observable
import rx.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * How much of each movie and episode the viewer has watched, in percents (0..100). Progress is
 * loaded from the server for the ids asked about and updated locally while watching.
 */
object WatchProgressCache {
    private val progresses = ConcurrentHashMap<String, Int>()
    private val changes = BehaviorSubject.create<Unit>(Unit)

    /**
     * The known progress of [ids], first as cached, then after loading and after every update. Ids
     * without progress are left out of the map.
     */
    fun observeProgresses(ids: List<String>): Observable<Map<String, Int>> {
        val missing = ids.filter { !progresses.containsKey(it) }
        val load = if (missing.isEmpty()) Observable.empty<Unit>()
        else ApiUser().getWatchProgresses(missing)
                .doOnSuccess { list ->
                    list.forEach { dto -> dto.percents?.let { progresses[dto.id] = it.coerceIn(0, 100) } }
                    changes.onNext(Unit)
                }
                .toObservable()
                .map { }
                .onErrorResumeNext(Observable.empty())
                .ignoreElements()
        return changes.mergeWith(load)
                .map { ids.mapNotNull { id -> progresses[id]?.let { id to it } }.toMap() }
                .distinctUntilChanged()
    }

    /** Records the progress reached by the player. */
    fun setProgress(id: String, percents: Int) {
        progresses[id] = percents.coerceIn(0, 100)
        changes.onNext(Unit)
    }

    /** Forgets everything, e.g. after a change of user or profile. */
    fun clear() {
        progresses.clear()
        changes.onNext(Unit)
    }
}
