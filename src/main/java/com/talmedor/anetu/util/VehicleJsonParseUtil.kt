/*
 * Streams a file of vehicle arrays in chunks of up to 1 MiB and passes each chunk's vehicles to
 * saveDatas. Each read is parsed up to its last ']', and the unparsed bytes are carried to the
 * start of the buffer for the next read. parseVehicles picks out every array that starts with ["
 * and maps its strings by position into a Vehicle.
 */
package com.talmedor.anetu.util

import com.google.gson.Gson
import com.talmedor.anetu.common.data.Vehicle
import java.io.File

class VehicleJsonParseUtil(
    val gson: Gson,
    val saveDatas: (datas: List<Vehicle>) -> Unit
) {

    fun readVehiclesJson(file: File) {

        file.inputStream().use { fs ->
            val buffer = ByteArray(1024 * 1024)
            var readOffset = 0
            var readed: Int

            while (true) {
                readed = fs.read(buffer, readOffset, buffer.size - readOffset)
                if (readed == -1) break

                // Parse up to the last complete "]" and move the unparsed tail to the buffer start
                val allSize = readOffset + readed
                val arr =
                    String(buffer, 0, allSize).run { substring(0, lastIndexOf("]") + 1) }
                parseVehicles(arr)
                val parsedSize = arr.toByteArray().size
                buffer.copyInto(buffer, destinationOffset = 0, startIndex = parsedSize, endIndex = allSize)
                readOffset = allSize - parsedSize


            }

        }
    }

    private fun parseVehicles(json: String) {
        val result = arrayListOf<Vehicle>()
        var i1 = 0
        while (true) {
            // The search resumes at the previous ']', so each string array is taken once.
            i1 = json.indexOf("[\"", i1)
            if (i1 == -1) break
            val i2 = json.indexOf("]", i1)

            val arr = json.substring(i1, i2 + 1)
            val datas = gson.fromJson(arr, Array<String>::class.java)
            val v = parseVehicle(datas)
            result.add(v)
            i1 = i2
        }

        saveDatas(result)
    }

    /**
     * Fields are read by position: 0 is the id, 1 is corporateId (which must not be null) and 2 is
     * tagId. Positions 6 to 10 are the plate, vin, owner, type (0 when null) and platform flag.
     */
    private fun parseVehicle(datas: Array<out String?>): Vehicle {
        val v = Vehicle()
        v.id = datas[0]?.toLong()
        v.corporateId = datas[1]!!.toInt()
        v.tagId = datas[2]?.toInt()
        v.plateNumber = datas[6]
        v.vin = datas[7]
        v.ownerName = datas[8]
        v.vehicleType = datas[9]?.toInt() ?: 0
        v.platFlag = datas[10]
        return v
    }
}
