/*
 * Builds and runs an SQL UPDATE on the DAO's table from column/value pairs, with an optional WHERE
 * clause set at most once through where or whereSimple. Values and selection arguments are written
 * into the SQL text as literals by SQLBuilder rather than bound. exec first rejects any column
 * missing from the scheme's updateFieldNames, then runs the statement through the DAO and returns
 * the affected row count, and execRx runs exec on the io scheduler.
 */
package com.fenlenor.orm.builder

import android.database.sqlite.SQLiteStatement

import com.fenlenor.orm.DAO
import com.fenlenor.orm.ORMException
import com.fenlenor.orm.SQLBuilder

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class UpdateQueryBuilder<T> internal constructor(private val dao: DAO<T>,
                                                 private val values: Array<out Pair<String, Any?>>) {

    private var selection: String? = null

    /**
     * Guards both where variants, so a second call to either throws ORMException.
     */
    private fun checkSelection() {
        if (selection != null) {
            throw ORMException("Query selection was already applied.")
        }
    }

    /**
     * 设置条件
     */
    fun where(select: String, vararg args: Pair<String, Any?>): UpdateQueryBuilder<T> {
        checkSelection()
        selection = SQLBuilder.applyArguments(select, *args)
        return this
    }


    /**
     * 设置条件
     */
    fun whereSimple(select: String, vararg args: Any?): UpdateQueryBuilder<T> {
        checkSelection()
        selection = SQLBuilder.applyArguments(select, args)
        return this
    }

    private fun toSQL(): String {
        val sb = StringBuilder()
        sb.append("UPDATE `${dao.scheme.tableName}` SET ")
        // joinToString uses ", " by default, so ("name", x) and ("age", y) become `name`=<x>,
        // `age`=<y>.
        sb.append(values.joinToString { "`${it.first}`=${SQLBuilder.sqlArgumentToString(it.second)}" })//value  set

        // With no selection, or a blank one, no WHERE is added and every row of the table is
        // updated.
        if (!selection.isNullOrBlank()) {
            sb.append(" WHERE $selection")
        }

        return sb.toString()
    }

    fun exec(): Int {
        val updateFieldNames = dao.scheme.updateFieldNames
        // Checked before the database is touched, so one disallowed column rejects the whole
        // update.
        val noAllowInsertFields = values.filter { it.first !in updateFieldNames }
        if (noAllowInsertFields.isNotEmpty()) {
            throw IllegalArgumentException("表 ${dao.scheme.tableName} 的字段 ${noAllowInsertFields.joinToString()} 不允许更新")
        }
        return dao.withWritableDatabase(0, { it > 0 }) {
            // executeUpdateDelete returns how many rows the statement changed.
            it.execSQLAndResult(toSQL(), SQLiteStatement::executeUpdateDelete)
        }.toInt()
    }

    fun execRx(): Single<Int> {
        return Single.create<Int> {
            // exec runs at subscription, and any exception reaches the subscriber through onError.
            try { it.onSuccess(exec()) } catch (e: Exception) { it.onError(e) }
        }.subscribeOn(Schedulers.io())
    }

}
