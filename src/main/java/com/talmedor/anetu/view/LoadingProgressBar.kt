package com.talmedor.anetu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinning progress of the data loading screen. */
class LoadingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)
