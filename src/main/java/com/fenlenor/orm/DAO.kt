/*
 * Manages one table, described by `scheme`, and reads and writes it through the writable and
 * readable databases from DBHelper. Each write runs in a transaction that first creates or
 * upgrades the table. The result of that check is cached in two volatile fields, and a rollback
 * resets them. A read uses the cached flags. If the table is not yet known to exist and be
 * version-checked, the read first runs an empty write to trigger the check. A successful write
 * sends a delayed DBChangeManager notification, which countObservable listens for. The save,
 * replace, delete and count operations also have Single forms that run on the io scheduler.
 */
package com.fenlenor.orm

import com.fenlenor.Predicates
import com.fenlenor.orm.builder.SelectQueryBuilder
import com.fenlenor.orm.builder.UpdateQueryBuilder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Kotlin的DAO泛型，更加简洁
 */
abstract class DAO<T> {

    abstract val scheme: IScheme<T>

    /**
     * 表的版本是否已检查
     */
    @Volatile
    private var tableVersionCheck = false

    /**
     * Cached existence of the table. Only UNKNOWN makes isTableCreate ask the database, and a
     * rolled-back write sets the state back to UNKNOWN.
     */
    @Volatile
    private var tableCreateState: TableCreateState = TableCreateState.UNKNOWN

    /**
     * Returns the cached answer when it is known. Otherwise it calls db.isTableExist once and
     * stores the result, so later calls skip the lookup.
     */
    private fun isTableCreate(db: Database): Boolean {
        return when (tableCreateState) {
            TableCreateState.CREATE -> {
                true
            }
            TableCreateState.NOT_CREATE -> {
                false
            }
            else -> {
                db.isTableExist(scheme.tableName).apply {
                    tableCreateState = when (this) {
                        true -> TableCreateState.CREATE
                        false -> TableCreateState.NOT_CREATE
                    }
                }
            }
        }
    }

    /**
     * The default returns false, so the scheme's createTableSQL runs unless a replacement hook
     * returns true.
     */
    private var onCreateTableBefore: (Database) -> Boolean = { false }

    /**
     * 表格创建前的执行，返回 true 时不执行默认的建表语句
     */
    fun onCreateTableBefore(body: (Database) -> Boolean) {
        onCreateTableBefore = body
    }

    private var onCreateTableAfter: (Database) -> Unit = {

    }

    /**
     * 表格创建后的执行
     */
    fun onCreateTableAfter(body: (Database) -> Unit) {
        onCreateTableAfter = body
    }

    /**
     * Returning true from this hook skips the default drop-and-recreate in onUpgradeTable.
     */
    private var onUpgradeTableBefore: (Database, oldVersion: Int, newVersion: Int) -> Boolean =
        { _, _, _ -> false }

    /**
     * 设置表格升级前的执行
     */
    fun onUpgradeTable(body: (Database, oldVersion: Int, newVersion: Int) -> Boolean) {
        onUpgradeTableBefore = body
    }

    /**
     * Sets CREATE and tableVersionCheck before creating the table. As a result, checkTableUpgrade
     * does not compare versions for a table that was just built, and the current scheme.version is
     * recorded directly.
     */
    private fun checkTableCreate(db: Database) {
        if (!isTableCreate(db)) {
            tableCreateState = TableCreateState.CREATE
            tableVersionCheck = true
            onCreateTable(db)
            TableVersionDAO.insertOrUpdate(db, scheme.tableName, scheme.version)
        }
    }

    /**
     * Any difference between the stored version and scheme.version runs onUpgradeTable, including
     * a lower scheme version. For example, stored 1 and scheme 2 drops and recreates the table,
     * then stores 2. This happens once until a rollback clears the flag.
     */
    private fun checkTableUpgrade(db: Database) {
        if (!tableVersionCheck) {
            tableVersionCheck = true
            val version = TableVersionDAO.getVersion(db, scheme.tableName)
            if (version != scheme.version) {
                onUpgradeTable(db, version, scheme.version)
                TableVersionDAO.insertOrUpdate(db, scheme.tableName, scheme.version)
            }
        }
    }

    /**
     * Synchronized so that two threads cannot create or upgrade the same table at once. The create
     * check has to run before the upgrade check.
     */
    @Synchronized
    internal fun check(db: Database) {
        //检查表是否创建了
        checkTableCreate(db)
        //检查是否需要升级了
        checkTableUpgrade(db)
    }

    /**
     * `result` keeps defaultResult until the body assigns it. isSuccess decides whether a change
     * is announced. For example, delete returning 3 passes `it > 0` and the table's observers are
     * notified after 500 ms.
     */
    fun <R> withWritableDatabase(
        defaultResult: R,
        isSuccess: (R) -> Boolean,
        body: (Database) -> R
    ): R {
        var result = defaultResult
        val db = DBHelper.getWritableDatabase()
        db.use {
            //事物
            // A rollback also undoes the create or upgrade, so the cached table state must be read
            // again.
            db.transaction(onRollback = {
                tableCreateState = TableCreateState.UNKNOWN
                tableVersionCheck = false
            }) {
                check(db)
                // The body runs only after check, so the table exists and has the current version.
                result = body.invoke(db)
                //操作成功后
                if (isSuccess(result)) {
                    //500毫秒延时消息
                    DBChangeManager.notifyDatabaseChanged(scheme.tableName, 500, TimeUnit.MILLISECONDS)
                }
            }
        }
        return result
    }

    fun <R> withReadableDatabase(body: (Database) -> R): R {
        val db = DBHelper.getReadableDatabase()
        return db.use {
            // The condition equals isTableCreate(db) && tableVersionCheck. In the other branch, an
            // empty write with Predicates.NEVER runs the create/upgrade check without sending a
            // change notification. The body then runs on the readable database.
            return@use if (!(!isTableCreate(db) || !tableVersionCheck)) {
                body.invoke(db)
            } else {
                //写操作都会检查表
                withWritableDatabase(0, Predicates.NEVER) {
                    0
                }
                body.invoke(db)
            }
        }
    }

    private fun <R> execSingle(body: () -> R): Single<R> {
        return Single.create<R> { emitter ->
            try {
                // A null result fails at `!!`, and that exception is sent to onError like any
                // other.
                emitter.onSuccess(body.invoke()!!)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Inserts every value column with toContentValues(value, true). A return of -1 means the
     * insert failed. On success, the new row id is written back as the object's primary key, and
     * true triggers the change notification.
     */
    fun save(value: T): Boolean = withWritableDatabase(false, Predicates.isValue(true)) { db ->
        val success = db.insert(scheme.tableName, scheme.toContentValues(value, true)) != -1L
        if (success) {
            scheme.setPrimaryKey(value, db.lastInsertRowId())
        }
        success
    }

    fun saveSingle(value: T) = execSingle {
        save(value)
    }


    fun update(vararg values: Pair<String, Any?>) =
        UpdateQueryBuilder(this, values)


    /**
     * Updates only the allowed columns from toContentValues(obj, false), and inserts the object
     * when no row matched. For example, if two rows match whereClause, it returns 2. If none
     * match, it returns 1 or 0 depending on save.
     */
    fun replace(
        obj: T,
        columns: Array<String>,
        whereClause: String,
        vararg whereArgs: Any?
    ) = withWritableDatabase(0, { it > 0 }) {
        //转成成存值
        val values = scheme.toContentValues(obj, false)
        // An empty columns array keeps the scheme's updateFieldNames.
        values
            .keySet()
            //只要符合的列
            .filter { it in columns.ifEmpty { scheme.updateFieldNames } }
            //to pair
            .map { key ->
                key to values.get(key)
            }
            .toTypedArray()
            //and update op
            .let { update(*it) }
            .whereSimple(whereClause, *whereArgs).exec()
            .run {
                //有更新的行就直接返回
                if (this > 0) {
                    // The labeled return leaves the transaction body with the updated row count
                    // and skips the insert below.
                    return@withWritableDatabase this
                }
            }
        //如果没有修改，那么插入
        if (save(obj)) 1 else 0
    }

    /**
     * 替换某些列的值
     * 1.会先检查 然后再更新
     * 2.没有符合的就插入
     * @param whereClause 条件 '?'
     * @param whereArgs 条件值
     */
    fun replace(
        obj: T,
        whereClause: String,
        vararg whereArgs: Any?
    ) = replace(obj, arrayOf(), whereClause, *whereArgs)

    fun replaceSingle(
        obj: T,
        columns: Array<String>,
        whereClause: String,
        vararg whereArgs: Any?
    ) = execSingle {
        replace(obj, columns, whereClause, *whereArgs)
    }

    fun replaceSingle(
        obj: T,
        whereClause: String,
        vararg whereArgs: Any?
    ) = execSingle {
        replace(obj, whereClause, *whereArgs)
    }


    /**
     * 删除操作
     * @param whereClause 条件 "aaaa = ? and x = ?"
     * @param whereArgs   ('xxx',11)
     */
    fun delete(
        whereClause: String?,
        vararg whereArgs: Any?
    ) = withWritableDatabase(0, { it > 0 }) { db ->
        db.delete(scheme.tableName, whereClause, whereArgs)
    }

    /**
     * The pair arguments are applied to the clause text by SQLBuilder.applyArguments, so no
     * separate bind arguments are passed to db.delete.
     */
    fun delete(
        whereClause: String = "",
        vararg args: Pair<String, Any?>
    ) = withWritableDatabase(0, { it > 0 }) { db ->
        db.delete(scheme.tableName, SQLBuilder.applyArguments(whereClause, *args), null)
    }

    fun deleteSingle(
        whereClause: String?,
        vararg whereArgs: Any?
    ) = execSingle {
        delete(whereClause, *whereArgs)
    }

    fun deleteSingle(
        whereClause: String = "",
        vararg args: Pair<String, Any?>
    ) = execSingle {
        delete(whereClause, *args)
    }


    /**
     * The builder is bound to this DAO and its table, so its execution is expected to go through
     * this DAO's database helpers.
     */
    fun query() = SelectQueryBuilder(scheme.tableName, this)

    fun query(vararg columns: String) = SelectQueryBuilder(scheme.tableName, this).also {
        it.columns(*columns)
    }

    /**
     * 统计
     */
    fun count(selection: String = "", vararg selectionArgs: Any?): Long = withReadableDatabase { db ->
        db.count(scheme.tableName, selection, selectionArgs)
    }

    /**
     * 统计 Observace 会一直观察数据库的变化
     *
     * @param selection 条件 x1  = ? and x2 = ?
     * @param selectionArgs 条件值
     */
    fun countObservable(selection: String = "", vararg selectionArgs: Any?): Observable<Long> =
        Observable.create<Long> { emitter ->
            emitter.onNext(count(selection, *selectionArgs))
            // On each change notification for this table, the count is queried again.
            // distinctUntilChanged then drops values equal to the previous one, so unchanged
            // counts are not emitted twice.
            val dbObserver: (String) -> Unit = {
                emitter.onNext(count(selection, *selectionArgs))
            }
            DBChangeManager.registerObserver(scheme.tableName, observer = dbObserver)
            // Disposing the subscription unregisters this observer, so no more counts are queried
            // for it.
            emitter.setCancellable {
                DBChangeManager.unregisterObserver(dbObserver)
            }
        }.distinctUntilChanged()
            .subscribeOn(Schedulers.io())


    /**
     * Runs a single count on the io scheduler and emits it once, without watching for later
     * changes.
     */
    fun countSingle(selection: String = "", vararg selectionArgs: Any?): Single<Long> {
        return Single.create<Long> { emitter ->
            emitter.onSuccess(count(selection, *selectionArgs))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 创建表
     */
    private fun onCreateTable(db: Database) {
        // The after-hook runs even when the before-hook replaced the default CREATE statement.
        if (!onCreateTableBefore(db)) {
            db.execSQL(scheme.createTableSQL)
        }
        onCreateTableAfter(db)
    }

    /**
     * 升级表
     */
    private fun onUpgradeTable(db: Database, oldVersion: Int, newVersion: Int) {
        // An oldVersion of 0 or below executes no SQL here, and checkTableUpgrade only records the
        // new version.
        if (!onUpgradeTableBefore(db, oldVersion, newVersion)) {
            //旧版本不大于0 不需要升级
            if (oldVersion > 0) {
                //删除老表
                db.execSQL("DROP TABLE `${scheme.tableName}`")
                //创建表
                db.execSQL(scheme.createTableSQL)
            }
        }
    }

}
