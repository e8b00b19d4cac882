/*
 * Builds full URLs and loads images against hosts taken from the app's ApiUtil. The companion
 * object resolves the ApiHolder and the GisApi and SysApi base URLs lazily, so each is looked up
 * on first use and then kept. getGisFile and getFullImageUrl append a tail to those hosts.
 * setImage resolves relative URIs the same way before handing a resized request to Fresco.
 */
package com.talmedor.anetu.net

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import androidx.core.net.toUri

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.talmedor.anetu.base.App
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.net.ApiUtil

class API(private val context: Context) : ApiUtil<ApiHolder>("com.wwgps.puche",
    ApiHolder::class) {

    companion object {
        /**
         * Resolved on first access, after which every caller shares this instance.
         */
        val api: ApiHolder by lazy { App.getInstance(AppBase.context).apiUtil.api }

        @JvmStatic
        val gson: Gson = AppBase.gson
        private val GIS_API_HOST by lazy {
            App.getInstance(AppBase.context)
                .apiUtil
                .getBaseUrl(GisApi::class).toString()
        }
        /**
         * The host is joined to tails directly, with no separator added, so the slash must come
         * from the host or the tail.
         */
        private val IMAGE_HOST by lazy {
            App.getInstance(AppBase.context)
                .apiUtil
                .getBaseUrl(SysApi::class).toString()
        }

        fun getGisFile(tail: String): String {
            return "${GIS_API_HOST}$tail"
        }

        fun getFullImageUrl(tail: String): String {
            // An empty tail gives an empty string, and tails starting with http, including https,
            // are returned unchanged.
            if (TextUtils.isEmpty(tail)) return ""
            return if (tail.startsWith("http"))
                tail
            else "${IMAGE_HOST}${tail.replace("\\\\".toRegex(), "/")}"
        }

        fun setImage(imageView: ImageView, uri: Uri, size: Int) {
            setImage(imageView, uri, size, size)
        }

        fun setImage(imageView: ImageView, uri: Uri, w: Int, h: Int) {
            // The cast throws if the view is not a SimpleDraweeView.
            imageView as SimpleDraweeView
            val tail = uri.toString()
            // relative paths are resolved against the image host
            val nuri =
                if (tail.contains("://")) uri else getFullImageUrl(tail).toUri()
            val request =
                ImageRequestBuilder.newBuilderWithSource(nuri)
                    .setResizeOptions(ResizeOptions(w, h))
                    .build()
            imageView.controller =
                Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.controller)
                    .setImageRequest(request)
                    .build()

        }
    }

}
