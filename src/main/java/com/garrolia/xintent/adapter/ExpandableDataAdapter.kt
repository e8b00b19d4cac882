/*
 * Adapts an ExpandableData to an ExpandableListView by reading counts, groups and children
 * straight from data, with positions used as ids. Each view is either a recycled convertView or a
 * fresh inflation of groupLayout or childLayout. The subclass then fills it through
 * updateGroupView or updateChildView. Nothing is cached, so the list shows data as it stands at
 * each call.
 */
package com.garrolia.xintent.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.garrolia.xintent.data.ExpandableData

/**
 * Shows an [ExpandableData]: groups inflate groupLayout, children childLayout, and the update
 * methods fill them.
 */
abstract class ExpandableDataAdapter<D : ExpandableData<G, C>, G, C>(
    context: Context,
    val data: D,
    val groupLayout: Int,
    val childLayout: Int
) : BaseExpandableListAdapter() {
    val inflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun updateGroupView(group: G, groupPosition: Int, isExpanded: Boolean, convertView: View, parent: ViewGroup)

    abstract fun updateChildView(
        child: C, groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View, parent: ViewGroup
    )

    override fun getGroupCount() = data.getGroupCount()
    override fun getChildrenCount(groupPosition: Int) = data.getChildCount(groupPosition)
    override fun getGroup(groupPosition: Int): G = data.getGroup(groupPosition)
    override fun getChild(groupPosition: Int, childPosition: Int): C = data.getChild(groupPosition, childPosition) as C
    /**
     * Positions double as ids, and hasStableIds returning false tells the list not to keep ids
     * tied to items when data changes.
     */
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
    override fun hasStableIds() = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // The parent is passed only for layout params; attachToRoot is false because the list adds
        // the view itself.
        val view = convertView ?: inflater.inflate(groupLayout, parent, false)
        // Runs on every bind, recycled views included, so the override must reset everything a
        // previous group set on the view.
        updateGroupView(getGroup(groupPosition), groupPosition, isExpanded, view, parent)
        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        val view = convertView ?: inflater.inflate(childLayout, parent, false)
        updateChildView(getChild(groupPosition, childPosition), groupPosition, childPosition, isLastChild, view, parent)
        return view
    }
}
