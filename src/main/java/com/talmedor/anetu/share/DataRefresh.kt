package com.talmedor.anetu.share

/**
 * 刷新数据EventBus
 * @param value 由组件自行定义的数据
 */
data class DataRefresh(val value: Any? = null)
