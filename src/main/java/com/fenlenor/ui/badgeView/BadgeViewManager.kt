/*
 * Keeps a tree of slash-separated scheme paths, where each node holds a count and weak references
 * to the badge views that display it. Changing a node's count applies the same delta to the node
 * and to every ancestor up to the root, clamped at zero. Each live view along that path is sent
 * its node's new count. Registering a view creates any missing nodes, and nodes with no live
 * views, no children and a zero count are pruned when views are added or removed.
 */
package com.fenlenor.ui.badgeView

import java.lang.ref.WeakReference

object BadgeViewManager {
    private class Node(
        val path: String,
        var parentNode: Node?,
        var number: Int = 0
    ) {
        var badgeViewList: List<WeakReference<BadgeView>> = emptyList()
        var childNode: List<Node> = emptyList()

        fun addBadgeView(badgeView: BadgeView) {
            // Compares referents, so registering the same view twice on a node is ignored.
            if (!badgeViewList.any { it.get() == badgeView }) {
                badgeViewList = badgeViewList + WeakReference(badgeView)
            }
        }

        fun removeBadgeView(badgeView: BadgeView) {
            // Also drops references whose views were already collected.
            badgeViewList = badgeViewList.filter { it.get() != null && it.get() != badgeView }
        }

        fun sendNumberToView() {
            badgeViewList.forEach {
                it.get()?.setNumber(number)
            }
        }
    }

    private var nodeMapByScheme: Map<String, Node> = emptyMap()
    private val headNode = Node("", null)
    private const val INCREMENT = 1
    private const val DECREMENT = 2
    private const val TARGET = 3

    @Synchronized
    private fun removeIneffectiveNode(node: Node) {
        node.childNode.forEach {
            // Children are pruned first, so a parent emptied by this pass can itself be removed.
            removeIneffectiveNode(it)
        }
        // The head node has no parent and is never pruned.
        node.parentNode?.let { parentNode ->
            // remove invalid badge view
            node.badgeViewList = node.badgeViewList.filter { it.get() != null }
            // if empty, remove self from node tree
            if (node.badgeViewList.isEmpty() && node.childNode.isEmpty() && node.number == 0) {
                node.parentNode = null
                parentNode.childNode = parentNode.childNode - node
                nodeMapByScheme = nodeMapByScheme.filter { it.value != node }
            }
        }
    }

    @Synchronized
    private fun addNodeIfNeed(scheme: String): Node {
        var currentNode = headNode
        // For example, "a/b" walks or creates head → "a" → "b".
        scheme.split(delimiters = arrayOf("/")).forEach {
            currentNode.childNode.firstOrNull { node -> node.path == it }?.let { node ->
                currentNode = node
            } ?: run {
                val node = Node(path = it, parentNode = currentNode)
                currentNode.childNode = currentNode.childNode + node
                currentNode = node
            }
        }
        return currentNode
    }

    @Synchronized
    private fun changeNodeNumber(node: Node?, changeNumber: Int) {
        var currentNode = node
        while (currentNode != null) {
            // Ancestors receive the same delta, so a parent's count grows with its children's
            // counts.
            currentNode.number = Math.max(0, currentNode.number + changeNumber)
            currentNode.sendNumberToView()
            currentNode = currentNode.parentNode
        }
    }

    @Synchronized
    fun addBadgeView(scheme: String, badgeView: BadgeView) {
        removeIneffectiveNode(headNode)
        val node = addNodeIfNeed(scheme)
        node.addBadgeView(badgeView)
        // A new view immediately shows the node's current count.
        badgeView.setNumber(node.number)
        nodeMapByScheme = nodeMapByScheme + Pair(scheme, node)
    }

    @Synchronized
    fun removeBadgeView(badgeView: BadgeView) {
        nodeMapByScheme.entries.firstOrNull { (_, node) ->
            node.badgeViewList.any { it.get() == badgeView }
        }?.value?.removeBadgeView(badgeView)
        removeIneffectiveNode(headNode)
    }

    @Synchronized
    private fun setNumberByType(scheme: String, number: Int, type: Int) {
        if (number < 0) {
            throw IllegalArgumentException("number 不能为负数: $number")
        }
        val node = addNodeIfNeed(scheme)
        val changeNumber = when (type) {
            INCREMENT -> number
            // The decrement is capped at the node's count, so ancestors lose only what the node
            // lost: a count of 2 decremented by 5 gives −2.
            DECREMENT -> Math.min(number, node.number) * -1
            else -> number - node.number
        }
        changeNodeNumber(node, changeNumber)
    }

    fun incrementNumber(scheme: String, number: Int) {
        setNumberByType(scheme, number, INCREMENT)
    }

    fun decrementNumber(scheme: String, number: Int) {
        setNumberByType(scheme, number, DECREMENT)
    }

    fun setNumber(scheme: String, number: Int) {
        setNumberByType(scheme, number, TARGET)
    }
}
