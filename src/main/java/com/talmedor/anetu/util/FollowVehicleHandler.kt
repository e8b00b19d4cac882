package com.talmedor.anetu.util

import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.talmedor.anetu.R

fun RecyclerView.asFlowLayout(spaceDp:Int = 10){
    // spaceDp times R.dimen.dp, passed as both spacing arguments of the decoration.
    val space = context.resources.getDimensionPixelOffset(R.dimen.dp) * spaceDp
    addItemDecoration(SpacingDecoration(space, space))
    layoutManager = ChipsLayoutManager.newBuilder(context).build()
}
