/*
 * Wraps each of the five RxJava 2 source types (Observable, Single, Maybe, Completable, Flowable)
 * in a matching Life type that carries the source, an Android Lifecycle, the event at which to
 * dispose, and a LifecycleStrategy. Each source type gets three overloads: one takes a Lifecycle,
 * one reads it from a LifecycleOwner, and one reads it from a View's lifecycleOwner. Every
 * overload defaults disposeEvent to ON_DESTROY and lifecycleStrategy to LATEST. These calls only
 * construct and return the wrapper; no subscription happens here.
 */
package com.fenlenor.rx.life

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Passes the receiver and arguments to the LifeObservable constructor in the same order; if that
 * constructor's parameters change, all three Observable overloads must change too. The T : Any
 * bound keeps the element type non-null.
 */
fun <T : Any> Observable<T>.lifecycle(
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeObservable<T> =
    LifeObservable(this, lifecycle, disposeEvent, lifecycleStrategy)

/**
 * The owner's lifecycle property is read once, when this function is called, and that Lifecycle is
 * what the wrapper holds.
 */
fun <T : Any> Observable<T>.lifecycle(
    lifecycleOwner: LifecycleOwner,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeObservable<T> =
    LifeObservable(this, lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

/**
 * view.lifecycleOwner is read when lifecycle is invoked, not later, so the view must already be
 * able to supply it at this point in the chain.
 */
fun <T : Any> Observable<T>.lifecycle(
    view: View,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeObservable<T> =
    LifeObservable(this, view.lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

/**
 * Same mapping as the Observable overloads, producing a LifeSingle with the same defaults.
 */
fun <T : Any> Single<T>.lifecycle(
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeSingle<T> =
    LifeSingle(this, lifecycle, disposeEvent, lifecycleStrategy)

fun <T : Any> Single<T>.lifecycle(
    lifecycleOwner: LifecycleOwner,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeSingle<T> =
    LifeSingle(this, lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

fun <T : Any> Single<T>.lifecycle(
    view: View,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeSingle<T> =
    LifeSingle(this, view.lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

/**
 * Same mapping as for Single, producing a LifeMaybe.
 */
fun <T : Any> Maybe<T>.lifecycle(
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeMaybe<T> =
    LifeMaybe(this, lifecycle, disposeEvent, lifecycleStrategy)

fun <T : Any> Maybe<T>.lifecycle(
    lifecycleOwner: LifecycleOwner,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeMaybe<T> =
    LifeMaybe(this, lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

fun <T : Any> Maybe<T>.lifecycle(
    view: View,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeMaybe<T> =
    LifeMaybe(this, view.lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

/**
 * Completable carries no item type, so these overloads and LifeCompletable take no type parameter.
 */
fun Completable.lifecycle(
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeCompletable =
    LifeCompletable(this, lifecycle, disposeEvent, lifecycleStrategy)

fun Completable.lifecycle(
    lifecycleOwner: LifecycleOwner,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeCompletable =
    LifeCompletable(this, lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

fun Completable.lifecycle(
    view: View,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeCompletable =
    LifeCompletable(this, view.lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

/**
 * Flowable follows the same pattern, producing a LifeFlowable with the ON_DESTROY and LATEST
 * defaults.
 */
fun <T : Any> Flowable<T>.lifecycle(
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeFlowable<T> =
    LifeFlowable(this, lifecycle, disposeEvent, lifecycleStrategy)

fun <T : Any> Flowable<T>.lifecycle(
    lifecycleOwner: LifecycleOwner,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeFlowable<T> =
    LifeFlowable(this, lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)

/**
 * Last View overload; like the others, it reads view.lifecycleOwner at call time.
 */
fun <T : Any> Flowable<T>.lifecycle(
    view: View,
    disposeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    lifecycleStrategy: LifecycleStrategy = LifecycleStrategy.LATEST
): LifeFlowable<T> =
    LifeFlowable(this, view.lifecycleOwner.lifecycle, disposeEvent, lifecycleStrategy)
