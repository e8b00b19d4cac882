package com.fenlenor.dataBinding

// Always lets the draw pass proceed.
object SelectedPreDrawTrue8 : () -> Boolean by { true }
