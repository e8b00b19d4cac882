/*
 * Implements a general tree whose nodes hold a parent, first and last child, and left and right
 * sibling links, with nodes recycled through a synchronized pool. Tree owns a hidden root; its
 * add, traversal and filter calls delegate to that root but never hand the root to the caller's
 * lambda. Traversal actions return a Boolean, and false stops the walk. The add methods take nodes
 * from the pool, and remove gives a whole subtree back to it.
 */
package com.fenlenor.dataStructure

import com.fenlenor.util.Pools
import java.util.LinkedList

class Tree {
    val rootNode = TreeNode()
    /**
     * Depth counts the root as 1, so getTreeNode(2) returns the top-level nodes. Breadth-first
     * order reaches depths in nondecreasing order, so stopping at the first deeper node misses no
     * match. getTreeNode(1) stops at the first depth-2 node and returns an empty list.
     */
    fun getTreeNode(depth: Int): List<TreeNode> {
        val nodes = ArrayList<TreeNode>()
        bfs {
            val curDepth = it.depth()
            if (curDepth == depth) {
                nodes.add(it)
            }
            curDepth <= depth
        }
        return nodes
    }

    fun addFirstChildNode(content: Any): TreeNode {
        return rootNode.addFirstChildNode(content)
    }

    fun addLastChildNode(content: Any): TreeNode {
        return rootNode.addLastChildNode(content)
    }

    fun dfs(action: (TreeNode) -> Boolean) {
        rootNode.dfs {
            // The root is still walked so that its children are reached, but it skips the action
            // and returns true so the walk goes on.
            if (it != rootNode) {
                action(it)
            } else {
                true
            }
        }
    }

    fun bfs(action: (TreeNode) -> Boolean) {
        rootNode.bfs {
            if (it != rootNode) {
                action(it)
            } else {
                true
            }
        }
    }

    fun filter(predicate: (TreeNode) -> Boolean): List<TreeNode> {
        return rootNode.filter { it != rootNode && predicate(it) }
    }

    /**
     * Children form a doubly linked chain from firstChildNode to lastChildNode, and each child
     * points to its parent; every insert or move must keep the parent's first and last pointers in
     * step with that chain.
     */
    class TreeNode {
        var parentNode: TreeNode? = null
        var firstChildNode: TreeNode? = null
        var lastChildNode: TreeNode? = null
        var leftSiblingNode: TreeNode? = null
        var rightSiblingNode: TreeNode? = null
        var content: Any = Unit

        val isLeaf: Boolean
            get() = firstChildNode == null

        private fun obtainNode(content: Any, init: (TreeNode) -> Unit): TreeNode {
            return obtain().apply {
                this.content = content
                init(this)
            }
        }

        /**
         * The old first child becomes the new node's right sibling; in an empty child list the new
         * node is also the last child.
         */
        fun addFirstChildNode(content: Any): TreeNode {
            return obtainNode(content) {
                it.parentNode = this
                it.rightSiblingNode = this.firstChildNode
                this.firstChildNode?.leftSiblingNode = it
                this.firstChildNode = it
                if (this.lastChildNode == null) {
                    this.lastChildNode = it
                }
            }
        }

        fun addLastChildNode(content: Any): TreeNode {
            return obtainNode(content) {
                it.parentNode = this
                if (this.firstChildNode == null) {
                    this.firstChildNode = it
                }
                it.leftSiblingNode = this.lastChildNode
                this.lastChildNode?.rightSiblingNode = it
                this.lastChildNode = it
            }
        }

        /**
         * Takes over the parent's firstChildNode when this node was first. On a node without a
         * parent, only the sibling links are set.
         */
        fun addLeftSiblingNode(content: Any): TreeNode {
            return obtainNode(content) {
                it.parentNode = this.parentNode
                it.rightSiblingNode = this
                it.leftSiblingNode = this.leftSiblingNode
                this.leftSiblingNode?.rightSiblingNode = it
                this.leftSiblingNode = it
                if (parentNode?.firstChildNode == this) {
                    parentNode?.firstChildNode = it
                }
            }
        }

        fun addRightSiblingNode(content: Any): TreeNode {
            return obtainNode(content) {
                it.parentNode = this.parentNode
                it.leftSiblingNode = this
                it.rightSiblingNode = this.rightSiblingNode
                this.rightSiblingNode?.leftSiblingNode = it
                this.rightSiblingNode = it
                if (parentNode?.lastChildNode == this) {
                    parentNode?.lastChildNode = it
                }
            }
        }

        /**
         * Nothing happens if the node is already first or has no parent. Example: children A,B,C;
         * moving C gives C,A,B, and lastChildNode becomes B.
         */
        fun moveToFirst() {
            parentNode?.apply {
                if (firstChildNode != this@TreeNode) {
                    val _leftSiblingNode = this@TreeNode.leftSiblingNode
                    _leftSiblingNode?.rightSiblingNode = this@TreeNode.rightSiblingNode
                    this@TreeNode.rightSiblingNode?.leftSiblingNode = _leftSiblingNode

                    firstChildNode?.leftSiblingNode = this@TreeNode

                    val _preFirstChild = firstChildNode
                    firstChildNode = this@TreeNode

                    // This reads leftSiblingNode before it is cleared below; that value is the old
                    // left neighbour, which becomes the new last child.
                    if (lastChildNode == this@TreeNode) {
                        lastChildNode = this@TreeNode.leftSiblingNode
                    }

                    this@TreeNode.leftSiblingNode = null
                    this@TreeNode.rightSiblingNode = _preFirstChild
                }
            }
        }

        /**
         * Example: children A,B,C; moving A gives B,C,A, and firstChildNode becomes B.
         */
        fun moveToLast() {
            parentNode?.apply {
                if (lastChildNode != this@TreeNode) {
                    this@TreeNode.leftSiblingNode?.rightSiblingNode = this@TreeNode.rightSiblingNode
                    this@TreeNode.rightSiblingNode?.leftSiblingNode = this@TreeNode.leftSiblingNode

                    if (firstChildNode == this@TreeNode) {
                        firstChildNode = this@TreeNode.rightSiblingNode
                    }

                    lastChildNode?.rightSiblingNode = this@TreeNode

                    val _preLastChild = lastChildNode
                    lastChildNode = this@TreeNode

                    this@TreeNode.leftSiblingNode = _preLastChild
                    this@TreeNode.rightSiblingNode = null
                }
            }
        }

        /**
         * Keeps the last non-null node in cur and returns the topmost ancestor, or this node when
         * it has no parent.
         */
        fun getRootNode(): TreeNode {
            var cur = this
            var next: TreeNode? = cur
            while (true) {
                if (next != null) {
                    next = next.parentNode
                    cur = next ?: cur
                } else {
                    return cur
                }
            }
        }

        /**
         * Releases this node and every descendant in preorder. dfs pushes a node's children before
         * the action runs, so the reset that clears the node's links does not cut off the rest of
         * the subtree.
         */
        fun remove() {
            dfs {
                release(it)
                true
            }
        }

        /**
         * Uses a FIFO queue. Children are enqueued before the action, so an action that changes
         * the node's links still leaves its children in the queue.
         */
        fun bfs(action: (TreeNode) -> Boolean) {
            val queue = LinkedList<TreeNode>()
            queue.addLast(this)
            while (queue.isNotEmpty()) {
                val node = queue.removeFirst()
                var nextNode = node.firstChildNode
                while (nextNode != null) {
                    queue.addLast(nextNode)
                    nextNode = nextNode.rightSiblingNode
                }
                if (!action(node)) {
                    break
                }
            }
        }

        /**
         * Uses the list as a stack: children are pushed last to first, so the first child is
         * popped next and siblings come out left to right.
         */
        fun dfs(action: (TreeNode) -> Boolean) {
            val queue = LinkedList<TreeNode>()
            queue.addLast(this)
            while (queue.isNotEmpty()) {
                val node = queue.removeLast()
                var nextNode = node.lastChildNode
                while (nextNode != null) {
                    queue.addLast(nextNode)
                    nextNode = nextNode.leftSiblingNode
                }
                if (!action(node)) {
                    break
                }
            }
        }

        /**
         * Counts the nodes on the path upward, this one included: a parentless node has depth 1,
         * and a child of Tree.rootNode has depth 2.
         */
        fun depth(): Int {
            var depth = 0
            var node: TreeNode? = this
            while (node != null) {
                depth++
                node = node.parentNode
            }
            return depth
        }

        /**
         * The node it is called on is tested too, which is why Tree.filter excludes its own root.
         */
        fun filter(predicate: (TreeNode) -> Boolean): List<TreeNode> {
            val nodes = ArrayList<TreeNode>()
            dfs {
                if (predicate(it)) {
                    nodes.add(it)
                }
                true
            }
            return nodes
        }

        companion object {
            /**
             * Shared by all trees. The second lambda resets a node: it unlinks the node from its
             * parent and siblings, then clears its own links and content.
             */
            private val mPools = Pools.SynchronizedPool(
                20, {
                    TreeNode()
                }, {
                    // unlink the node from its siblings and parent before it goes back to the pool
                    it.leftSiblingNode?.rightSiblingNode = it.rightSiblingNode
                    it.rightSiblingNode?.leftSiblingNode = it.leftSiblingNode
                    if (it.parentNode?.firstChildNode == it) {
                        it.parentNode?.firstChildNode = it.rightSiblingNode
                    }
                    if (it.parentNode?.lastChildNode == it) {
                        it.parentNode?.lastChildNode = it.leftSiblingNode
                    }
                    it.parentNode = null
                    it.firstChildNode = null
                    it.lastChildNode = null
                    it.leftSiblingNode = null
                    it.rightSiblingNode = null
                    it.content = Unit
                }
            )

            fun obtain(): TreeNode {
                return mPools.acquire()
            }

            fun release(node: TreeNode) {
                mPools.release(node)
            }
        }
    }
}
