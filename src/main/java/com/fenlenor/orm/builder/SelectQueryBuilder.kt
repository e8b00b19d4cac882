/*
 * Builds a SQL SELECT for one table through chained calls, then runs it on the DAO's readable
 * database and turns the rows into objects with dao.scheme. Each builder call records state, and
 * toSQL assembles that state on every call, so changes made after a run affect the next run.
 * Results come back synchronously, as a Single on the IO scheduler, or as an Observable that runs
 * the query again whenever DBChangeManager reports a change to the scheme's table. The where and
 * having clauses can each be set only once per builder.
 */
package com.fenlenor.orm.builder

import android.database.Cursor
import com.fenlenor.functional.partially
import com.fenlenor.functional.partiallyFirst
import com.fenlenor.orm.DAO
import com.fenlenor.orm.DBChangeManager
import com.fenlenor.orm.ORMException
import com.fenlenor.orm.SQLBuilder
import com.fenlenor.orm.SqlOrderDirection
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SelectQueryBuilder<T>(private val tableName: String, internal val dao: DAO<T>) {

    private var distinct = false
    private var selection: String? = null
    private var having: String? = null
    private var limit: String? = null
    private val columns = arrayListOf<String>()
    private val groupBy = arrayListOf<String>()
    private val orderBy = arrayListOf<String>()


    /**
     * Throws ORMException carrying the given message when the predicate returns false.
     */
    private val checkApply = { msg: String, predicate: () -> Boolean ->
        if (!predicate.invoke()) throw ORMException(msg)
    }
    /**
     * Invoking this throws once a selection has been stored, so a second where or whereSimple call
     * fails instead of overwriting the first.
     */
    private val checkWhere = checkApply.partiallyFirst("Query selection was already applied.").partially { selection == null }
    private val checkHaving = checkApply.partiallyFirst("Query having was already applied.").partially { having == null }


    /**
     * An empty cursor makes moveToFirst return false, which yields an empty list. Otherwise every
     * row is parsed in cursor order.
     */
    private fun getValueFromCursor(it: Cursor): List<T> {
        val parser = dao.scheme
        val ts = arrayListOf<T>()
        if (it.moveToFirst()) {
            ts.add(parser.fromCursor(it))
            while (it.moveToNext()) {
                ts.add(parser.fromCursor(it))

            }
        }
        return ts
    }

    internal fun toSQL(): String {
        return SQLBuilder.query(
                distinct = distinct,
                table = tableName,
                columns = columns.toTypedArray(),
                selection = selection,
                groupBy = groupBy.joinToString(),
                having = having,
                limit = limit,
                orderBy = orderBy.joinToString()
        )
    }


    fun list() = exec(this::getValueFromCursor)

    fun listObservable() = execObservable(this::getValueFromCursor)

    fun listSingle() = execSingle(this::getValueFromCursor)


    /**
     * Parses only the first row. A query with no rows throws a plain Exception whose message
     * includes the generated SQL.
     */
    fun firstElement(): T = exec {
        if (it.moveToFirst()) {
            dao.scheme.fromCursor(it)
        } else throw Exception("无法找到满足条件的数据 ${toSQL()}")
    }

    fun firstElementObservable(): Observable<T> = execObservable {
        if (it.moveToFirst()) {

            dao.scheme.fromCursor(it)
        } else throw Exception("无法找到满足条件的数据 ${toSQL()}")
    }

    fun firstElementSingle(): Single<T> = execSingle {
        if (it.moveToFirst()) {
            dao.scheme.fromCursor(it)
        } else throw Exception("无法找到满足条件的数据 ${toSQL()}")
    }


    /**
     * Runs on the calling thread. use closes the cursor after convert returns, so convert must not
     * return the cursor or keep a reference to it.
     */
    fun <R> exec(convert: (Cursor) -> R): R =
            dao.withReadableDatabase {
                it.rawQuery(toSQL(), null).use(convert)
            }


    /**
     * The SQL is built once, at subscribe time, so later builder calls do not change the queries
     * that run after that. The !! operator throws if converter returns null.
     */
    fun <R> execObservable(converter: (Cursor) -> R) =
            Observable.create<R> { emitter ->
                val sql: String = toSQL()

                emitter.onNext(dao.withReadableDatabase {
                    it.rawQuery(sql, null).use(converter)
                }!!)

                // Re-run the query and emit again whenever the table changes
                val observer: (String) -> Unit = {
                    emitter.onNext(dao.withReadableDatabase {
                        it.rawQuery(sql, null).use(converter)
                    }!!)
                }
                // The observer is registered under dao.scheme.tableName rather than the tableName
                // passed to the constructor.
                DBChangeManager.registerObserver(dao.scheme.tableName, observer = observer)
                // Unregistering on dispose stops the observer from re-querying after the
                // subscriber is gone. distinctUntilChanged then drops a re-run whose result equals
                // the previous one.
                emitter.setCancellable {
                    DBChangeManager.unregisterObserver(observer)
                }
            }.distinctUntilChanged().subscribeOn(Schedulers.io())

    /**
     * The query is deferred until subscription and runs on the IO scheduler.
     */
    fun <R> execSingle(converter: (Cursor) -> R): Single<R> =
            Single.create<R> {
                it.onSuccess(exec(converter)!!)
            }.subscribeOn(Schedulers.io())


    fun distinct(): SelectQueryBuilder<T> {
        distinct = true
        return this
    }

    fun column(name: String): SelectQueryBuilder<T> {
        columns += name
        return this
    }

    fun groupBy(value: String): SelectQueryBuilder<T> {
        groupBy += value
        return this
    }

    /**
     * For example, orderBy("age", DESC) followed by orderBy("name") gives "age DESC, name",
     * because joinToString uses ", " as its separator.
     */
    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder<T> {
        if (direction == SqlOrderDirection.DESC) {
            orderBy += "$value DESC"
        } else {
            orderBy += value
        }
        return this
    }

    fun limit(count: Int): SelectQueryBuilder<T> {
        this.limit = "$count"
        return this
    }

    /**
     * For example, limit(20, 10) stores "20, 10", the offset-then-count form. A later limit call
     * replaces this value.
     */
    fun limit(offset: Int, count: Int): SelectQueryBuilder<T> {
        this.limit = "$offset, $count"
        return this
    }

    /**
     * Skips names that are already in the list. Duplicates within names itself are not filtered,
     * and column() never checks for duplicates.
     */
    fun columns(vararg names: String): SelectQueryBuilder<T> {
        columns.addAll(names.filter { !this@SelectQueryBuilder.columns.contains(it) })
        return this
    }

    /**
     * Shares its single-use check with havingSimple. The arguments are passed as name/value pairs
     * rather than by position.
     */
    fun having(having: String, vararg args: Pair<String, Any?>): SelectQueryBuilder<T> {
        checkHaving.invoke()
        this.having = SQLBuilder.applyArguments(having, values = *args)
        return this
    }

    fun havingSimple(having: String, vararg args: Any?): SelectQueryBuilder<T> {
        checkHaving.invoke()
        this.having = SQLBuilder.applyArguments(having, args)
        return this
    }


    fun where(select: String, vararg args: Pair<String, Any?>): SelectQueryBuilder<T> {
        checkWhere.invoke()
        selection = SQLBuilder.applyArguments(select, values = *args)
        return this
    }

    fun whereSimple(select: String, vararg args: Any?): SelectQueryBuilder<T> {
        checkWhere.invoke()
        selection = SQLBuilder.applyArguments(select, args)
        return this
    }


}
