/*
 * Adds rxCache to Observable, Single, Maybe and Flowable. Each variant wraps the receiver so
 * remote items are written through RemoteCache.putCache, stamped with the current time and the
 * params version. It also builds a cache source from getCacheValue, then combines the two
 * according to LoadStrategy. Cache hits are written back with their original time and version, so
 * a disk hit under BOTH is mirrored into memory without extending its expiry. Single and Maybe
 * reject CACHE_AND_REMOTE by throwing as soon as rxCache is called.
 */
package com.fenlenor.cache.remoteCache

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T : Any> Observable<T>.rxCache(cache: RemoteCache<T>, cacheParams: CacheParams): Observable<T> {
    // Runs for every emitted item, so each remote item overwrites the entry under cacheKey.
    val remoteSource: Observable<T> = this.doOnNext { t ->
        val cacheResult = CacheResult(System.currentTimeMillis(),
                cacheParams.version,
                t,
                SourceType.REMOTE)
        cache.putCache(cacheResult, cacheParams)
    }

    // REMOTE returns before any cache source is built, so the cache is only written, never read.
    if (cacheParams.loadStrategy == LoadStrategy.REMOTE) return remoteSource

    val cacheSource = Observable.create<T> { emitter ->
        try {
            val cacheValue = cache.getCacheValue(cacheParams)
            if (cacheValue != null) {
                cache.putCache(cacheValue, cacheParams)
                // On a miss nothing is emitted and the source just completes, which the empty
                // fallbacks below rely on.
                emitter.onNext(cacheValue.value)
            }
            emitter.onComplete()
        } catch (exception: Exception) { //  catch to finnal onError
            emitter.onError(exception)
        }
    }

    return when (cacheParams.loadStrategy) {
        LoadStrategy.ONLY_CACHE -> cacheSource
        LoadStrategy.REMOTE -> remoteSource
        // A miss completes empty and switchIfEmpty subscribes to the remote; a cache read error
        // resumes with the remote instead.
        LoadStrategy.CACHE_OR_REMOTE -> cacheSource.onErrorResumeNext(remoteSource).switchIfEmpty(remoteSource)
        // The cache is read only if the remote fails or completes without items.
        LoadStrategy.REMOTE_OR_CACHE -> remoteSource.onErrorResumeNext(cacheSource).switchIfEmpty(cacheSource)
        // Any cached item comes first, then the remote is subscribed after the cache source
        // completes.
        LoadStrategy.CACHE_AND_REMOTE -> cacheSource.concatWith(remoteSource)
    }
}

fun <T : Any> Single<T>.rxCache(cache: RemoteCache<T>, cacheParams: CacheParams): Single<T> {
    val remoteSource: Single<T> = this.doOnSuccess { t ->
        val cacheResult = CacheResult(System.currentTimeMillis(),
                cacheParams.version,
                t,
                SourceType.REMOTE)
        cache.putCache(cacheResult, cacheParams)
    }

    if (cacheParams.loadStrategy == LoadStrategy.REMOTE) return remoteSource

    // A Single cannot be empty, so a miss is signalled as an error for onErrorResumeNext to catch.
    val cacheSource = Single.create<T> { emitter ->
        try {
            val cacheValue = cache.getCacheValue(cacheParams)
            if (cacheValue != null) {
                cache.putCache(cacheValue, cacheParams)
                emitter.onSuccess(cacheValue.value)
            } else
                emitter.onError(NullPointerException("cache value is null"))
        } catch (exception: Exception) { //  catch to finnal onError
            emitter.onError(exception)
        }
    }

    return when (cacheParams.loadStrategy) {
        LoadStrategy.ONLY_CACHE -> cacheSource
        LoadStrategy.REMOTE -> remoteSource
        // Both a miss and a real cache failure fall through to the remote here.
        LoadStrategy.CACHE_OR_REMOTE -> cacheSource.onErrorResumeNext(remoteSource)
        // A remote failure falls back to the cache, and a miss there surfaces as the
        // NullPointerException.
        LoadStrategy.REMOTE_OR_CACHE -> remoteSource.onErrorResumeNext(cacheSource)
        LoadStrategy.CACHE_AND_REMOTE -> throw IllegalArgumentException("Single 不支持 CACHE_AND_REMOTE")
    }
}

fun <T : Any> Maybe<T>.rxCache(cache: RemoteCache<T>, cacheParams: CacheParams): Maybe<T> {
    val remoteSource: Maybe<T> = this.doOnSuccess { t ->
        val cacheResult = CacheResult(System.currentTimeMillis(),
                cacheParams.version,
                t,
                SourceType.REMOTE)
        cache.putCache(cacheResult, cacheParams)
    }

    if (cacheParams.loadStrategy == LoadStrategy.REMOTE) return remoteSource

    // A Maybe completes empty on a miss, so the empty fallbacks work as in the Observable variant.
    val cacheSource = Maybe.create<T> { emitter ->
        try {
            val cacheValue = cache.getCacheValue(cacheParams)
            if (cacheValue != null) {
                cache.putCache(cacheValue, cacheParams)
                emitter.onSuccess(cacheValue.value)
            } else emitter.onComplete()
        } catch (exception: Exception) { //  catch to finnal onError
            emitter.onError(exception)
        }
    }

    return when (cacheParams.loadStrategy) {
        LoadStrategy.ONLY_CACHE -> cacheSource
        LoadStrategy.REMOTE -> remoteSource
        LoadStrategy.CACHE_OR_REMOTE -> cacheSource.onErrorResumeNext(remoteSource).switchIfEmpty(remoteSource)
        LoadStrategy.REMOTE_OR_CACHE -> remoteSource.onErrorResumeNext(cacheSource).switchIfEmpty(cacheSource)
        LoadStrategy.CACHE_AND_REMOTE -> throw IllegalArgumentException("Maybe 不支持 CACHE_AND_REMOTE")
    }
}

fun <T : Any> Flowable<T>.rxCache(cache: RemoteCache<T>, cacheParams: CacheParams): Flowable<T> {
    val remoteSource: Flowable<T> = this.doOnNext { t ->
        val cacheResult = CacheResult(System.currentTimeMillis(),
                cacheParams.version,
                t,
                SourceType.REMOTE)
        cache.putCache(cacheResult, cacheParams)
    }

    if (cacheParams.loadStrategy == LoadStrategy.REMOTE) return remoteSource

    // LATEST backpressure rarely matters here, since this source emits at most one item.
    val cacheSource = Flowable.create<T>({ emitter ->
        try {
            val cacheValue = cache.getCacheValue(cacheParams)
            if (cacheValue != null) {
                cache.putCache(cacheValue, cacheParams)
                emitter.onNext(cacheValue.value)
            }
            emitter.onComplete()
        } catch (exception: Exception) { //  catch to finnal onError
            emitter.onError(exception)
        }
    }, BackpressureStrategy.LATEST)

    return when (cacheParams.loadStrategy) {
        LoadStrategy.ONLY_CACHE -> cacheSource
        LoadStrategy.REMOTE -> remoteSource
        // Same ordering as the Observable variant: error or empty cache moves on to the remote.
        LoadStrategy.CACHE_OR_REMOTE -> cacheSource.onErrorResumeNext(remoteSource).switchIfEmpty(remoteSource)
        LoadStrategy.REMOTE_OR_CACHE -> remoteSource.onErrorResumeNext(cacheSource).switchIfEmpty(cacheSource)
        // Emits any cached item first, then the remote stream with write-through.
        LoadStrategy.CACHE_AND_REMOTE -> cacheSource.concatWith(remoteSource)
    }
}
