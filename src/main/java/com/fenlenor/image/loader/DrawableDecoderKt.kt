/*
 * Computes inSampleSize from the image size and the requested size, rounding each ratio to the
 * nearest integer. When both limits are given it takes the smaller ratio, so 4000x3000 into
 * 1000x1000 gives min(4, 3) = 3.
 */
@file:JvmName("DrawableDecoderKt")

package com.fenlenor.image.loader

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 计算缩放比例（用于 Options->inSampleSize）
 * 	若：缩放尺寸为0表示不用关注此参数，若同时存在宽高，任意一边超出就需要缩放，取两个比例中较小的一个
 * 	若：width或height一边大于0，一边小于等于0，那么只有大于0的一边超出时才需要缩放
 */
internal fun calcScale(imgWidth: Int, imgHeight: Int, width:Int, height:Int): Int {
	return if(width <= 0 && height <= 0) {
		//传入两个缩放尺寸都小于等于0，表示不用缩放
		1
	}
	//比例按四舍五入取整
	else {
		if(width > 0 && height > 0){
			//两个参考尺寸都存在，任意一边超出就要缩小
			if(imgWidth > width || imgHeight > height){
				//取两个比例中最小的一个
				min((imgWidth * 1f / width).roundToInt(), (imgHeight * 1f / height).roundToInt())
			}else{
				1
			}
		}
		else if(width > 0){
			//单存宽度
			if(imgWidth > width){
				(imgWidth * 1f / width).roundToInt()
			}else{
				1
			}
		}
		else {
			//单存高度
			if(imgHeight > height) (imgHeight * 1f / height).roundToInt() else 1
		}
	}
}
