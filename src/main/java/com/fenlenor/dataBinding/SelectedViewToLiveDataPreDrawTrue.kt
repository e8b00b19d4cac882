package com.fenlenor.dataBinding

// Always lets the draw pass proceed.
object SelectedViewToLiveDataPreDrawTrue : () -> Boolean by { true }
