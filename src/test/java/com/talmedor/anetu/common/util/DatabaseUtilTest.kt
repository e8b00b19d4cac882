/*
 * Runs DatabaseUtil against a real database under Robolectric, using a plain Application so the
 * app's own start-up code does not run. It saves two corporates, a two-level tag tree and three
 * vehicles, checks each query against them, and then checks that clearUserData empties the
 * vehicles and corporates.
 */
package com.talmedor.anetu.common.util

import android.app.Application
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.Tag
import com.talmedor.anetu.common.data.Vehicle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseUtilTest {

    @Test
    fun storesVehiclesTagsAndCorporatesAndFindsThemAgain() {
        val db = DatabaseUtil(RuntimeEnvironment.getApplication())
        db.saveCorporates(listOf(Corporate(11L, "East Logistics", 2), Corporate(12L, "Private owners", 1)))
        // Tag 2 sits under tag 1 with the path 1/2, so the root query for corporate 11 gives only
        // tag 1 and querying by tag 1 gives tag 2.
        db.saveTags(listOf(Tag(1L, 0, 11, 1, "1", "Trucks"), Tag(2L, 1, 11, 2, "1/2", "Trucks|Cold chain")))
        db.saveVehicles(listOf(
            Vehicle(1001L, 11, 1, "沪A12345", "LSVAU2180N2000001", "Zhang San", 1, "1"),
            Vehicle(1002L, 11, 2, "沪B67890", "LSVAU2180N2000002", "Wang Wu", 1, "1"),
            Vehicle(1003L, 11, null, "苏E24680", "LSVAU2180N2000003", "Zhao Liu", 1, "1")))

        assertEquals(listOf("Private owners", "East Logistics"), db.queryAllCorporates().sorted().map { it.name })
        assertEquals(listOf(11L), db.queryCorporateByName("East").map { it.id })
        assertEquals(listOf(1L), db.queryTag(null, 11).map { it.id })
        assertEquals(listOf(2L), db.queryTag(db.queryTag(null, 11)[0]).map { it.id })
        // The VIN fragment matches regardless of case: lowercase n2000002 finds the vehicle stored
        // as …N2000002.
        assertEquals(listOf(1002L), db.queryVehicle("n2000002").map { it.id })
        // A root tag with corporate 11 finds only the vehicle whose tag is null, 1003.
        assertEquals(listOf(1003L), db.queryVehicle(Tag().apply { asRoot() }, 11).map { it.id })
        assertEquals("Wang Wu", db.queryVehicleById(1002L).ownerName)
        assertEquals(3, db.getVehiclesCount())

        db.clearUserData()
        assertEquals(0, db.getVehiclesCount())
        assertEquals(0, db.queryAllCorporates().size)
    }
}
