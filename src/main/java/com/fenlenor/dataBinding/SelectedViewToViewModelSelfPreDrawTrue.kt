package com.fenlenor.dataBinding

// Always lets the draw pass proceed.
object SelectedViewToViewModelSelfPreDrawTrue : () -> Boolean by { true }
