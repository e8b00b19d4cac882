// Stand-in for turbo-recyclerview-helper's OnItemClickListener (cc.solart.turbo), which no
// registry serves.
package cc.solart.turbo

import androidx.recyclerview.widget.RecyclerView

interface OnItemClickListener {
    fun onItemClick(vh: RecyclerView.ViewHolder, position: Int)
}
