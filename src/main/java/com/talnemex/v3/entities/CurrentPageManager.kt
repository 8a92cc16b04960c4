package com.talnemex.v3.entities

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The id of the content page shown (its fragment's tag), "" while none is.
 */
object CurrentPageManager {
    private val subject = BehaviorSubject.create<String>("")

    fun setCurrentPage(pageId: String?) {
        subject.onNext(pageId.orEmpty())
    }

    fun observeCurrentPage(): Observable<String> = subject.distinctUntilChanged()
}
