package com.garrolia.xintent.data

/** The slots of a TextView's compound drawables, in the order of compoundDrawables. */
enum class CompoundDrawable {
    left, top, right, bottom
}
