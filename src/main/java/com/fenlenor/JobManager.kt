/*
 * Schedules AlarmManager alarms that each send a broadcast carrying a jobId, and returns an
 * Observable that emits that jobId whenever the matching broadcast arrives. Job and subscription
 * bookkeeping live in two SparseArrays that are touched only from one single-thread executor, so
 * puts, lookups and deletes run in submission order without locking. A repeating job is not
 * re-armed by AlarmManager itself; it is re-armed only when the caller invokes jobFinish or reset.
 * Disposing a returned Observable cancels its alarm.
 */
package com.fenlenor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.SparseArray

import com.fenlenor.extensions.takeOnce
import com.fenlenor.rx.RxBroadcast
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.PhoneUtil
import com.fenlenor.util.RandomUtil

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.Executors

@Suppress("DEPRECATION", "unused")
object JobManager {

    private data class Job(val jobId: Int, val type: Int, val triggerAtMillis: Long, val intervalMillis: Long, val accuracyMillis: Long, val pendingIntent: PendingIntent)

    /**
     * Computed once when the object initializes; every job's intent and the broadcast listener
     * share this action.
     */
    private val ACTION = this::class.java.name + ":" + RandomUtil.getRandomString(5)
    private val jobEventThreadPool = Executors.newSingleThreadExecutor()
    private val jobs = SparseArray<Job>()
    private val disposableArray = SparseArray<Disposable>()

    private val alarmManager by lazy { ContextHolder.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager }
    /**
     * Maps each received broadcast to its jobId extra, or to -1 when the extra is absent; each
     * setAlarm call filters this stream by its own jobId.
     */
    private val rxBroadcast by lazy { RxBroadcast.broadcast(ACTION).map { it.second.getIntExtra("jobId", -1) } }

    /**
     * Every job shares the action and uses its jobId as request code, and extras play no part in
     * PendingIntent matching, so FLAG_CANCEL_CURRENT voids only a prior one for the same jobId and
     * the new one carries this jobId.
     */
    private val createPendingIntent: (Int) -> (PendingIntent) = {
        val intent = Intent(ACTION)
        intent.putExtra("jobId", it)
        PendingIntent.getBroadcast(ContextHolder.get(), it, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private fun setAlarm(job: Job): Observable<Int> {
        jobEventThreadPool.execute {
            jobs.put(job.jobId, job)
        }
        // Levels below KITKAT use set, KITKAT through LOLLIPOP_MR1 use setWindow or setExact, and
        // higher levels use the AllowWhileIdle variants; since lower levels return first, the next
        // condition reduces to sdk above LOLLIPOP_MR1.
        if (PhoneUtil.phoneSDK < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(job.type, job.triggerAtMillis, job.pendingIntent)
        } else if (Build.VERSION_CODES.KITKAT > PhoneUtil.phoneSDK || Build.VERSION_CODES.LOLLIPOP_MR1 < PhoneUtil.phoneSDK) {
            if (job.accuracyMillis > 0)
                // On this branch accuracyMillis only chooses inexact over exact, and its length is
                // not passed on.
                alarmManager.setAndAllowWhileIdle(job.type, job.triggerAtMillis, job.pendingIntent)
            else
                alarmManager.setExactAndAllowWhileIdle(job.type, job.triggerAtMillis, job.pendingIntent)
        } else {
            if (job.accuracyMillis > 0)
                alarmManager.setWindow(job.type, job.triggerAtMillis, job.accuracyMillis, job.pendingIntent)
            else
                alarmManager.setExact(job.type, job.triggerAtMillis, job.pendingIntent)
        }
        // The disposable is stored on the executor so that cancel can dispose of it later, and
        // disposing runs cancel, which removes the alarm and both entries.
        val observable = rxBroadcast
                .filter { it == job.jobId }
                .doOnSubscribe { disposable ->
                    jobEventThreadPool.execute {
                        disposableArray.put(job.jobId, disposable)
                    }
                }
                .doOnDispose { cancel(job.jobId) }
        // An interval of zero or less marks a one-shot job, which passes through takeOnce.
        if (job.intervalMillis <= 0) {
            return observable.takeOnce()
        }
        return observable
    }

    private fun setAlarm(jobId: Int, triggerAtMillis: Long, intervalMillis: Long, accuracyMillis: Long, wakeup: Boolean): Observable<Int> {
        val pendingIntent = createPendingIntent(jobId)
        return setAlarm(Job(jobId, if (wakeup) AlarmManager.RTC_WAKEUP else AlarmManager.RTC, triggerAtMillis, intervalMillis, accuracyMillis, pendingIntent))
    }

    /*
    系统一定不会保证准确，宁愿比我们指定的时间晚也不会早

    jobId：任务ID
    triggerAtMillis：任务时间(ms)
    accuracyMillis：任务时间浮动值(ms)
    wakeup：是否唤醒手机

    触发一次
     */
    fun set(jobId: Int, triggerAtMillis: Long, accuracyMillis: Long, wakeup: Boolean): Observable<Int> {
        return setAlarm(jobId, triggerAtMillis, 0, accuracyMillis, wakeup)
    }

    /*
    jobId：任务ID
    triggerAtMillis：任务时间(ms)
    intervalMillis：重复时间(ms)
    accuracyMillis：任务时间浮动值(ms)
    wakeup：是否唤醒手机

    触发多次
     */
    fun setRepeating(jobId: Int, triggerAtMillis: Long, intervalMillis: Long, accuracyMillis: Long, wakeup: Boolean): Observable<Int> {
        return setAlarm(jobId, triggerAtMillis, intervalMillis, accuracyMillis, wakeup)
    }

    /*
    jobId：任务ID
    triggerAtMillis：任务时间(ms)
    wakeup：是否唤醒手机

    精准触发一次
     */
    fun setExact(jobId: Int, triggerAtMillis: Long, wakeup: Boolean): Observable<Int> {
        return setAlarm(jobId, triggerAtMillis, 0, 0, wakeup)
    }

    /*
    jobId：任务ID
    triggerAtMillis：任务时间(ms)
    intervalMillis：重复时间(ms)
    wakeup：是否唤醒手机

    精准触发多次
     */
    fun setExactRepeating(jobId: Int, triggerAtMillis: Long, intervalMillis: Long, wakeup: Boolean): Observable<Int> {
        return setAlarm(jobId, triggerAtMillis, intervalMillis, 0, wakeup)
    }

    /**
     * Call this after handling an emission: a repeating job is re-armed from now, while a one-shot
     * job is cancelled along with its subscription, and unknown jobIds are ignored.
     */
    fun jobFinish(jobId: Int) {
        jobEventThreadPool.execute {
            jobs.get(jobId)?.let {
                if (!resetJob(it)) {
                    cancel(jobId)
                }
            }
        }
    }

    /**
     * Example: with an interval of 60000 and a call at time T, the next alarm is at T + 60000
     * whatever the first trigger was, so late calls push later runs back; the Observable that
     * setAlarm returns here is discarded.
     */
    private fun resetJob(job: Job): Boolean {
        alarmManager.cancel(job.pendingIntent)
        return if (job.intervalMillis > 0) {
            setAlarm(job.copy(triggerAtMillis = System.currentTimeMillis() + job.intervalMillis))
            true
        } else false
    }

    fun reset(jobId: Int) {
        jobEventThreadPool.execute {
            jobs.get(jobId)?.let {
                resetJob(it)
            }
        }
    }

    /**
     * A second run for the same jobId finds nothing to remove, which is what happens when dispose
     * fires doOnDispose and queues another cancel.
     */
    fun cancel(jobId: Int) {
        jobEventThreadPool.execute {
            jobs.get(jobId)?.let {
                jobs.delete(jobId)
                alarmManager.cancel(it.pendingIntent)
            }

            disposableArray.get(jobId)?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            disposableArray.delete(jobId)
        }
    }

    /**
     * Each dispose here queues a cancel through doOnDispose, and those tasks run after the clears
     * below and find empty arrays.
     */
    fun cancelAll() {
        jobEventThreadPool.execute {
            for (index in 0 until jobs.size()) {
                alarmManager.cancel(jobs.valueAt(index).pendingIntent)
            }

            for (index in 0 until disposableArray.size()) {
                disposableArray.valueAt(index).dispose()
            }

            jobs.clear()
            disposableArray.clear()
        }
    }
}
