/*
 * Exercises DAO on a real SQLite file opened through DBHelper. CarDAO's scheme supplies the table
 * name and create SQL, and maps a Car to ContentValues and back from a cursor. It also lists the
 * only column replace may change. Each test sets ContextHolder and calls DBHelper.init before its
 * first DAO call. The saves, updates and queries then run against the table that the scheme's SQL
 * creates.
 */
package com.fenlenor.orm

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import com.fenlenor.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DAOTest {

    class Car(var id: Long, val plate: String?, val speed: Int)

    object CarDAO : DAO<Car>() {
        override val scheme = object : IScheme<Car> {
            override val tableName = "car"
            override val version = 1
            override val updateFieldNames = arrayOf("speed")
            override val createTableSQL = "CREATE TABLE car (id INTEGER PRIMARY KEY AUTOINCREMENT, plate TEXT, speed INTEGER)"
            // id is left out, so SQLite assigns it through AUTOINCREMENT and setPrimaryKey writes
            // it back onto the object.
            override fun toContentValues(obj: Car, insert: Boolean) = ContentValues().apply {
                put("plate", obj.plate)
                put("speed", obj.speed)
            }
            override fun setPrimaryKey(value: Car, id: Long) { value.id = id }
            // Column indexes follow the create SQL order: id, plate, speed.
            override fun fromCursor(cursor: Cursor) =
                Car(cursor.getLong(0), cursor.getString(1), cursor.getInt(2))
        }
    }

    @Test
    fun savesQueriesUpdatesAndDeletesRows() {
        ContextHolder.set(RuntimeEnvironment.getApplication())
        DBHelper.init("orm-test.db")

        val car = Car(0, "A12345", 40)
        assertEquals(true, CarDAO.save(car))
        CarDAO.save(Car(0, "B67890", 0))
        // The first row saved gets id 1, which setPrimaryKey stored in car.
        assertEquals(1L, car.id)

        // Only the A12345 row matches, so one row is updated to speed 80.
        assertEquals(1, CarDAO.update("speed" to 80).whereSimple("plate = ?", "A12345").exec())
        // B67890 has speed 0, which is not above 10, so only A12345 is listed.
        assertEquals(listOf("A12345" to 80), CarDAO.query().whereSimple("speed > ?", 10).list().map { it.plate to it.speed })

        // Deleting car's id removes one row and leaves only B67890, hence a count of 1.
        assertEquals(1, CarDAO.delete("id = ?", car.id))
        assertEquals(1L, CarDAO.count())

        // A null value is saved; replace with no columns updates only the updateFieldNames.
        assertEquals(true, CarDAO.save(Car(0, null, 5)))
        // With "speed" as the only update field, the row matching B67890 takes speed 90 but keeps
        // its plate; one row is changed.
        assertEquals(1, CarDAO.replace(Car(0, "X", 90), "plate = ?", "B67890"))
        assertEquals(listOf("B67890" to 90, null to 5), CarDAO.query().list().map { it.plate to it.speed })
    }

    @Test
    fun createsTheTableAgainAfterAFirstWriteRollsBack() {
        ContextHolder.set(RuntimeEnvironment.getApplication())
        DBHelper.init("orm-test.db")
        val truckDAO = object : DAO<Car>() {
            // Delegation reuses every member of CarDAO.scheme except the table name and create
            // SQL, so the truck table has the same mapping.
            override val scheme = object : IScheme<Car> by CarDAO.scheme {
                override val tableName = "truck"
                override val createTableSQL = "CREATE TABLE truck (id INTEGER PRIMARY KEY AUTOINCREMENT, plate TEXT, speed INTEGER)"
            }
        }

        // The failed write rolls back the table's creation with it.
        truckDAO.withWritableDatabase(false, { it }) { error("write failed") }
        // The test reaches this line, so the error thrown in the block did not escape
        // withWritableDatabase; this save then works on a newly created table.
        assertEquals(true, truckDAO.save(Car(0, "C13579", 30)))
    }
}
