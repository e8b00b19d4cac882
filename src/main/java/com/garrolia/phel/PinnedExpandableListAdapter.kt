package com.garrolia.phel

import android.widget.ExpandableListAdapter

/** The adapter of a [PinnedExpandableListView]: its group view is also drawn as the pinned header. */
interface PinnedExpandableListAdapter : ExpandableListAdapter
