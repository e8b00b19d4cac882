/*
 * Holds the table and column names for the version bookkeeping table.
 */
package com.fenlenor.orm

internal object TableVersionScheme {

    var TABLE_NAME = "t_version"
        private set
    var NAME = "name"
        private set
    var VERSION = "version"
        private set

}
