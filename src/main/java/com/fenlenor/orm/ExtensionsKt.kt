/*
 * Copies a cursor into an in-memory MatrixCursor, or renders it as padded text lines. Both
 * functions step the source cursor through every row with moveToPosition, so afterwards it sits on
 * the last row when any rows exist.
 */
package com.fenlenor.orm

import android.database.Cursor
import android.database.MatrixCursor
import com.fenlenor.extensions.getColumnValue
import com.fenlenor.functional.memoize

fun Cursor.clone(): Cursor {
    val res = MatrixCursor(this.columnNames)
    (0 until this.count).forEach {
        this.moveToPosition(it)

        val values = (0 until this.columnCount).map { index ->
            getColumnValue(index)
        }
        res.addRow(values)
    }

    return res
}

fun Cursor.formatTable(): Array<String> {

    // Caches each name-to-index lookup, so a column name is resolved once instead of once per row.
    val colNameIndex: (String) -> Int = memoize { this.getColumnIndex(it) }

    // Pads str on the right with spaces up to width
    val toWidth = { str: String, width: Int ->
        val r = width - str.length
        if (r > 0) str + " ".repeat(r) else str
    }

    val columnNames = this.columnNames.filterNotNull()

    val rows = (0 until this.count).map {
        this.moveToPosition(it)
        columnNames.map {
            getColumnValue(colNameIndex(it))?.toString() ?: "null"
        }
    }

    // Each column's width is its longest cell or header, e.g. header "id" with cells "7" and "120"
    // gives 3. The header keeps the list non-empty.
    val widths = columnNames.mapIndexed { i, name ->
        (rows.map {
            it[i].length
        } + name.length).max() ?: 0
    }

    // The header line comes first, then one line per row, with cells padded and joined by " | ".
    return arrayOf(columnNames.mapIndexed { index: Int, value: String ->
        toWidth(value, widths[index])
    }.joinToString(" | ")
    ) + rows.map {
        it.mapIndexed { index, value ->
            toWidth(value, widths[index])
        }.joinToString(" | ")

    }
}
