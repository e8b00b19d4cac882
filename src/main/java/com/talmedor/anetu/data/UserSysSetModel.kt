/*
 * Holds the serialized alarm push-way setting as a comma-separated list of ReciveMsgType codes.
 * pushWays parses that list, and setPushWays edits it and writes it back.
 */
package com.talmedor.anetu.data

import com.garrolia.xintent.isNotEmpty
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserSysSetModel : Serializable {
	@SerializedName("alarm_messagepushway")
	var messagePushWay: String? = null
	val pushWays: List<ReciveMsgType>
		get() = if (messagePushWay.isNotEmpty()) {
			// Any item that is not an integer empties the whole list, so "1,a" gives nothing.
			// Unknown codes are dropped, so "1,7" gives [WX].
			try {
				messagePushWay!!.split(",").map { it.toInt() }.let { codes ->
					ReciveMsgType.values().filter { type -> codes.contains(type.code) }
				}
			} catch (e: Exception) {
				emptyList()
			}
		} else emptyList()

	/**
	 * @param way 推送方式
	 * @param use whether to use it
	 */
	fun setPushWays(way: ReciveMsgType, use: Boolean = true) {
		// A set drops duplicates. Example: with "1" stored, adding SMS writes "1,2".
		val newWays = pushWays.toMutableSet()
		if (use) newWays.add(way)
		else newWays.remove(way)

		messagePushWay = newWays.joinToString(",") { "${it.code}" }
	}
}
