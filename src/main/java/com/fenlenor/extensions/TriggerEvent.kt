/*
 * The row events a SQLite trigger can fire on.
 */
package com.fenlenor.extensions

enum class TriggerEvent{
    INSERT,DELETE,UPDATE
}
