package com.fenlenor.image.loader

/**加载过程中的图形是一层层叠加上去的
 * 这些图标的层级由小到大如下：
 * 1 占位图    ---> 结果图 ---> 错误图
 * 2 结果图
 * 3 错误图
 *
 * 排列规则如下：
 * 在开始加载时，各个类型的图需要分开放置
 * 占位图时，显示占位图
 * 结果图，只显示结果图
 * 错误图，只显示错误图
 */
@JvmInline
value class DrawableType(private val typeName: String) {
	/**
	 * Equality compares typeName, so each constant is identified by its label.
	 */
	companion object{
		val PLACEHOLDER = DrawableType("占位图")
		val RESULT = DrawableType("结果图 ")
		val ERROR = DrawableType("错误图")
	}
}
