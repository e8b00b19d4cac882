/*
 * Assembles and runs a SQLite CREATE TRIGGER statement. The chained setters store the timing, the
 * UPDATE column list, the WHEN condition and the body statements, and exec joins them into one SQL
 * string passed to db.execSQL.
 */
package com.fenlenor.extensions

import android.database.sqlite.SQLiteDatabase

class TriggerBuilder(
    private val db: SQLiteDatabase,
    private val triggerName: String,
    private val tableName: String,
    private val event: TriggerEvent){

    private val scripts = ArrayList<String>()
    private var whenClause = ""
    private val columns = ArrayList<String>()
    /**
     * The trigger is BEFORE unless beforeChanged(false) is called.
     */
    private var before = true

    fun condition(str: String):TriggerBuilder{
        whenClause = str
        return this
    }

    /**
     * Appends, so repeated calls accumulate columns. They are used only for UPDATE triggers.
     */
    fun addUpdateColumns(vararg colNames : String):TriggerBuilder{
        columns.addAll(colNames)
        return this
    }

    fun beforeChanged(before: Boolean):TriggerBuilder{
        this.before = before
        return this
    }

    fun addScript(sql: String):TriggerBuilder{
        scripts.add(sql)
        return this
    }

    fun addScripts(sqlArray: Array<String>):TriggerBuilder{
        scripts.addAll(sqlArray)
        return this
    }

    fun exec(){
        // At least one script must be added before exec is called.
        if (scripts.isEmpty()) throw NullPointerException("script is null")
        val triggerSQL = StringBuilder("CREATE TRIGGER $triggerName")
        if (before) triggerSQL.append(" BEFORE") else triggerSQL.append(" AFTER")
        triggerSQL.append(" $event")
        if (columns.isNotEmpty() && event == TriggerEvent.UPDATE){
            // joinToString separates with ", ", so columns x and y on an UPDATE trigger give " OF
            // x, y".
            triggerSQL.append(" OF ${columns.joinToString()}")
        }
        triggerSQL.append(" ON $tableName\r\n")

        if (whenClause.isNotBlank()){
            triggerSQL.append("WHEN $whenClause\r\n")
        }

        triggerSQL.append("BEGIN\r\n")
        scripts.forEach {
            triggerSQL.append(it)
            // Each body statement gets its terminating semicolon here.
            triggerSQL.append(";\r\n")
        }
        triggerSQL.append("END;")
        db.execSQL(triggerSQL.toString())
    }
}
