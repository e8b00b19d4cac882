/*
 * Enumerates four states: none, started, paused and closed.
 */
package com.fenlenor.media

enum class Status {
    NONE, START, PAUSE, CLOSE
}
