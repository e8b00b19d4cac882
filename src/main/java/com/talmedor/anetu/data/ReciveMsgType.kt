/*
 * Push channels, each with the integer code stored in a settings string.
 */
package com.talmedor.anetu.data

enum class ReciveMsgType(val code: Int){
	WEB(0),
	WX(1),
	SMS(2),
	APP(3)
}
