package com.talmedor.anetu.share.data

/**
 * 显示引导页
 */
class MsgShowGuide {
}
