/*
 * A process-wide registry that maps an exact Class to its converter; getConvert returns null for
 * unregistered classes.
 */
package com.fenlenor.json

object JSONConvertFactory {

    private val convertMap = hashMapOf<Class<*>, JSONConvert>()

    fun <T> addConvert(clazz: Class<T>, convert: JSONConvert) {
        // Registering the same class again replaces its converter.
        convertMap[clazz] = convert
    }

    fun getConvert(clazz: Class<*>): JSONConvert? {
        return convertMap[clazz]
    }
}
