/*
 * Merges tasks that share a non-empty name. The first caller registers an empty waiting list and
 * runs, and later callers are parked in that list. taskFinish removes the entry and calls execute
 * on each parked task. Tasks with empty names skip merging entirely.
 */
package com.fenlenor.image.loader

internal object TaskManager {

    /**
     * 优化相同图片的Task，通过map合并Task
     */
    private val taskMap = HashMap<String, ArrayList<Task<*>>>()

    fun addTaskCallbackIfNeed(task: Task<*>): Boolean {
        val taskName = task.getTaskName()
        if (taskName.isEmpty()) {
            return false
        }
        synchronized(taskMap) {
            return if (taskMap.containsKey(taskName)) {
                val list = taskMap.getValue(taskName)
                list.add(task)
                true
            } else {
                taskMap[taskName] = arrayListOf()
                false
            }
        }
    }

    fun taskFinish(taskName: String) {
        if (taskName.isEmpty()) {
            return
        }
        synchronized(taskMap) {
            val list = taskMap.remove(taskName)
            list?.forEach { it.execute() }
        }
    }

}
