package com.fenlenor.dataBinding

// Always lets the draw pass proceed.
object SelectedPreDrawTrue12 : () -> Boolean by { true }
