package com.talmedor.anetu.customer.holder

/**
 * 显示车辆在地图上位置的通知
 */
class ShowCarInMap
