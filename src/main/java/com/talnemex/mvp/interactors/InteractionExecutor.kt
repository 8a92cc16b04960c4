/*
 * Runs Rx interactors with work on the io scheduler and results on the Android main thread,
 * keeping at most one stored subscription per key. Each execute call wraps the callbacks in an
 * inner wrapper, which subscribes, remembers its own subscription and removes it from the map when
 * a terminal event arrives. The key is the interactor instance, so starting the same interactor
 * again unsubscribes its earlier run. The executor starts inactive: active must be set to true
 * before any start takes effect, and setting it to false unsubscribes every stored run.
 */
package com.talnemex.mvp.interactors

import com.talnemex.utils.LogTv
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class InteractionExecutor {
    /**
     * Maps each key, here the interactor object, to its current subscription.
     */
    private val subscriptionsMap = HashMap<Any, Subscription>()

    var active: Boolean = false
        /**
         * If inactive, then new interaction can't be started and all running interactions are dropped.
         *
         * @param active is the executor active
         */
        set(active) {
            field = active
            if (!active) {
                dropAllInteractions()
            }
        }

    fun <Result, Params> executeSingle(interactor: SingleInteractor<Result, in Params>, params: Params, onError: (Throwable) -> Unit = {}, onSuccess: (Result) -> Unit) {
        val onSuccessWrapper = Action1<Result> { onSuccess(it) }
        val onErrorWrapper = Action1<Throwable> { onError(it) }
        // Passing the interactor as the key means two calls with the same interactor replace each
        // other.
        executeInternal(interactor, interactor.interact(params), SingleInteractionWrapper(interactor, onSuccessWrapper, onErrorWrapper))
    }

    fun <Result, Params> executeSingle(interactor: SingleInteractor<Result, in Params>, params: Params, onError: Action1<Throwable>? = null, onSuccess: Action1<Result>) {
        // A null onError becomes a no-op, so an error still clears the map entry through
        // wrapError.
        executeInternal(interactor, interactor.interact(params), SingleInteractionWrapper(interactor, onSuccess, onError ?: Action1 { }))
    }

    fun <Result, Params> executeObservable(interactor: ObservableInteractor<Result, in Params>, params: Params, onError: (Throwable) -> Unit = {}, onNext: (Result) -> Unit) {
        val onNextWrapper = Action1<Result> { onNext(it) }
        val onErrorWrapper = Action1<Throwable> { onError(it) }
        executeInternal(interactor, interactor.interact(params), ObservableInteractionWrapper(interactor, onNextWrapper, onErrorWrapper))
    }

    fun <Params> executeCompletable(interactor: CompletableInteractor<in Params>, params: Params, onError: (Throwable) -> Unit = {}, onSuccess: () -> Unit) {
        executeInternal(interactor, interactor.interact(params), CompletableInteractionWrapper(interactor, Action0 { onSuccess() }, Action1 { onError(it) }))
    }

    private fun <RxResult> executeInternal(key: Any, rxResult: RxResult, interactionWrapper: RxInteractionWrapper<in RxResult>) {
        // While inactive, the start is only logged and interact has already run, but nothing
        // subscribes.
        if (!active) {
            LogTv.d(this, "Can't start interaction while inactive",
                    interactionWrapper.key)
            return
        }
        val subscription = interactionWrapper.subscribe(rxResult)
        // The new run is subscribed before the old one under the same key is unsubscribed and
        // replaced. For example, two executeSingle calls with interactor A leave only the second
        // subscription in the map.
        dropInteraction(key)
        if (subscription != null) {
            subscriptionsMap.put(key, subscription)
        }
    }

    /**
     * Drops concrete interaction if it is attached to this executor.
     *
     * @param key key of the interaction to cancel.
     */
    fun dropInteraction(key: Any) {
        dropInteraction(subscriptionsMap[key], key)
    }

    private fun dropAllInteractions() {
        // Copies the values and clears the map before any unsubscribe runs, so the map is already
        // empty while unsubscribing.
        val subscriptions = ArrayList(subscriptionsMap.values)
        subscriptionsMap.clear()
        for (subscription in subscriptions) {
            subscription.unsubscribe()
        }
    }

    /**
     * Removes the entry only if it still holds this exact subscription, so a finishing older run
     * cannot evict a newer run under the same key. Returning null lets callers clear their own
     * field in one assignment.
     */
    internal fun dropInteraction(subscription: Subscription?, key: Any): Subscription? {
        if (subscription != null) {
            if (subscriptionsMap[key] == subscription) {
                subscriptionsMap.remove(key)
            }
            subscription.unsubscribe()
        }
        return null
    }

    /**
     * Base for the three wrappers. It keeps its own subscription so that the terminal callbacks
     * drop exactly that run.
     */
    abstract inner class RxInteractionWrapper<Rx>(val key: Any, val onError: Action1<Throwable>) {
        protected var subscription: Subscription? = null

        protected fun wrapComplete(onComplete: Action0?): Action0 {
            return Action0 {
                // Dropping before the user callback frees the key first, so the callback can start
                // a new interaction with the same key without it being removed.
                subscription = dropInteraction(subscription, key)
                onComplete?.call()
            }
        }

        protected fun <T> wrapSuccess(onSuccess: Action1<T>?): Action1<T> {
            return Action1 {
                subscription = dropInteraction(subscription, key)
                onSuccess?.call(it)
            }
        }

        protected fun wrapError(onError: Action1<Throwable>?): Action1<Throwable> {
            return Action1 {
                subscription = dropInteraction(subscription, key)
                onError?.call(it)
            }
        }

        fun subscribe(rxResult: Rx): Subscription? {
            return subscribeInternal(rxResult).apply { subscription = this }
        }

        abstract fun subscribeInternal(rxResult: Rx): Subscription
    }

    private inner class CompletableInteractionWrapper internal constructor(key: Any, val onSuccess: Action0, onError: Action1<Throwable>) : RxInteractionWrapper<Completable>(key, onError) {
        override fun subscribeInternal(rxResult: Completable): Subscription {
            // Work is subscribed on the io scheduler, and the callbacks are delivered on the main
            // thread.
            return rxResult.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(wrapComplete(onSuccess), wrapError(onError))
        }
    }

    private inner class SingleInteractionWrapper<Result> internal constructor(key: Any, val onSuccess: Action1<Result>, onError: Action1<Throwable>) : RxInteractionWrapper<Single<Result>>(key, onError) {
        override fun subscribeInternal(rxResult: Single<Result>): Subscription {
            return rxResult.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(wrapSuccess(onSuccess), wrapError(onError))
        }
    }

    private inner class ObservableInteractionWrapper<Result> internal constructor(key: Any, val onNext: Action1<Result>, onError: Action1<Throwable>) : RxInteractionWrapper<Observable<Result>>(key, onError) {
        override fun subscribeInternal(rxResult: Observable<Result>): Subscription {
            return rxResult.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, wrapError(onError))
        }
    }
}
