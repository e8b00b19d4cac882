package com.fenlenor.image.loader

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenlenor.android.widget.LabelView
import com.fenlenor.image.CropMode
import com.fenlenor.image.ScaleMode
import com.fenlenor.image.bitmapDrawable
import com.fenlenor.image.colorDrawable
import com.fenlenor.rx.life.lifecycleOwner
import com.fenlenor.util.ContextHolder
import io.reactivex.Observable
import java.io.File
import java.io.FileNotFoundException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 图片加载及显示工具
 */
class ImageLoader private constructor(
    /**
     * 图片加载参数
     */
    private val params: ImageLoaderParams
) {
    companion object {
        /**
         * configuration 全局配置
         */
        var configuration: Configuration =
            Configuration()
            /**
             * Outside the module the configuration can only be replaced through configuration { },
             * which also closes the old caches.
             */
            internal set

        /**
         * The builder starts from the current configuration, so options the body leaves untouched
         * carry over. The old memory and disk caches are closed before the new configuration
         * replaces them.
         */
        fun configuration(body: Configuration.Builder.() -> Unit) {
            val builder = configuration.newBuilder()
            body(builder)
            configuration.memoryCache.close()
            configuration.diskCache.close()
            configuration = builder.build()
        }

        /**
         * 指定加载具有生命周期的 [FragmentActivity] ，加载会在生命周期结束后取消
         */
        fun with(activity: FragmentActivity): ImageLoader =
            ImageLoader(ImageLoaderParams(activity.lifecycle))
        fun with(fragment: Fragment): ImageLoader =
            ImageLoader(ImageLoaderParams(fragment.lifecycle))

        /**
         * 指定加载具有生命周期的 [View] ，加载会在生命周期结束后取消
         */
        fun with(view: View): ImageLoader =
            ImageLoader(ImageLoaderParams(view.lifecycleOwner.lifecycle))

        /**
         * 不指定具有生命周期的对象，建议自行处理加载生命周期
         */
        fun withNothing(): ImageLoader = ImageLoader(ImageLoaderParams(null))
    }

    /**
     * 设置加载优先级
     *
     * @param priority 优先级 (数值越大优先度越高)
     */
    fun priority(priority: Int) = this.apply { params.priority = priority }

    /**
     * 加载资源ID形式的图片，示例：
     *
     *  * [R.drawable.ic_dog]
     *
     * @param resID 资源ID
     */
    fun resId(@DrawableRes resID: Int): ImageLoader =
        this.apply { setImageSource(SourceType.RES, resID.toString()) }

    /**
     * Raw resource ids are carried as their decimal string, like resId().
     */
    fun rawId(rawId: Int): ImageLoader =
        this.apply { setImageSource(SourceType.RAW, rawId.toString()) }

    /**
     * 加载网络形式的图片，示例：
     *
     *  * https://images.example/dog/dog.png
     *  * http://images.example/image/pic/item/dog.jpg
     *
     * @param url 图片在网络上的地址
     */
    fun network(url: String): ImageLoader =
        this.apply {
            if (!URLUtil.isNetworkUrl(url)) throw IllegalArgumentException("$url 不是合法的图片网络地址")
            setImageSource(SourceType.NETWORK, url)
        }

    /**
     * 加载本地文件形式的图片，示例：
     *
     *  * /storage/emulated/0/DCIM/Cat/cat.png
     *
     * Android 6.0 以及以上版本需要动态申请权限
     *
     * @param filePath 本地文件路径
     */
    fun localFile(filePath: String): ImageLoader =
        this.apply { setImageSource(SourceType.FILE, filePath) }

    /**
     * 加载本地文件形式的图片
     *
     * Android 6.0 以及以上版本需要动态申请权限
     *
     * @param file 文件
     */
    @Throws(
        FileNotFoundException::class,
        IllegalArgumentException::class
    )
    /**
     * Checks run in order: missing file, then not a regular file, then unreadable. The String
     * overload performs none of these checks.
     */
    fun localFile(file: File): ImageLoader =
        this.apply {
            if (!file.exists()) {
                throw FileNotFoundException(file.absolutePath)
            } else if (!file.isFile) {
                throw IllegalArgumentException("${file.absolutePath} is not file")
            } else if (!file.canRead()) {
                throw IllegalArgumentException("${file.absolutePath} can't read")
            }
            setImageSource(SourceType.FILE, file.absolutePath)
        }

    /**
     * 加载本地 asset 形式的图片，示例：
     *
     *  * res/assets/image/
     *
     * @param name asset 中图片的名字
     */
    fun asset(name: String): ImageLoader =
        this.apply { setImageSource(SourceType.ASSET, name) }

    /**
     * 加载 [ContentResolver] 形式的图片，示例：
     *
     *  * content://media/external/images/media/1

     * Android 6.0 以及以上版本需要动态申请权限
     *
     * @param uri 地址
     */
    fun contentResolver(uri: Uri): ImageLoader =
        this.apply { setImageSource(SourceType.CONTENT, uri.toString()) }

    /**
     * 自动识别地址
     *
     * @param str 原始地址
     */
    fun auto(str: String): ImageLoader =
        this.apply {
            if (str.startsWith("res:///"))
                resId(str.removePrefix("res:///").toInt())
            else if (str.startsWith("asset:///"))
                asset(str.removePrefix("asset:///"))
            else if (str.startsWith("file:///"))
                localFile(str.removePrefix("file://"))
            else if (str.startsWith("raw:///"))
                rawId(str.removePrefix("raw:///").toInt())
            else if (URLUtil.isNetworkUrl(str))
                network(str)
            else
                contentResolver(Uri.parse(str))
        }

    /**
     * 内存缓存策略，默认由配置的策略决定
     */
    fun memoryCacheStrategy(cacheStrategy: CacheStrategy) =
        this.apply {
            // Overwritten by any source setter called after this.
            params.memoryCacheStrategy =
                    cacheStrategy
        }

    /**
     * 磁盘缓存策略，默认由配置的策略决定
     */
    fun diskCacheStrategy(cacheStrategy: CacheStrategy) =
        this.apply {
            params.diskCacheStrategy =
                    cacheStrategy
        }

    /**
     * 设置占位符背景颜色
     */
    fun placeholderColor(color: Int): ImageLoader =
        this.apply { params.placeholderDrawableGetter = { colorDrawable(color) } }

    /**
     * 设置占位符资源
     */
    fun placeholderResId(@DrawableRes resId: Int): ImageLoader =
        this.apply {
            // The resource is resolved each time the getter is invoked, not when this method is
            // called.
            params.placeholderDrawableGetter = { bitmapDrawable(ContextHolder.get().resources, resId) }
        }

    /**
     * 设置占位符资源
     */
    fun placeholderDrawable(drawable: Drawable): ImageLoader =
        this.apply {
            // The getter returns this same Drawable instance on every call.
            params.placeholderDrawableGetter = { drawable }
        }

    /**
     * 设置错误占位符背景颜色
     */
    fun errorColor(color: Int): ImageLoader =
        this.apply { params.errorDrawableGetter = { colorDrawable(color) } }

    /**
     * 设置错误占位符资源
     */
    fun errorResId(@DrawableRes resId: Int): ImageLoader =
        this.apply { params.errorDrawableGetter = { bitmapDrawable(ContextHolder.get().resources, resId) } }

    /**
     * 设置错误占位符资源
     */
    fun errorDrawable(drawable: Drawable): ImageLoader =
        this.apply {
            params.errorDrawableGetter = { drawable }
        }

    /**
     * 加载大小，设置后图片区域可能变形，可配合 [ImageView.setScaleType] 使用，
     * 根据不同需求加载合适大小的图片，可节省加载时间、内存占用及提升加载显示速度
     *
     * @param width 宽度
     * @param height 高度
     * @param mode 缩放模式
     */
    fun size(
        width: Int,
        height: Int,
        mode: ScaleMode = ScaleMode.NOT_MORE_THEN
    ): ImageLoader =
        this.apply {
            // The requested size is stored in params so intoImage() and intoBackground() keep it
            // instead of using the view size. It is also applied as a resize transformation.
            params.width = width
            params.height = height
            transformation(Transformation.ChangeSizeTransformation(width, height, mode))
        }

    /**
     * 加载宽度，设置后图片区域可能变形，可配合 [ImageView.setScaleType] 使用，
     * 根据不同需求加载合适宽度的图片，可节省加载时间、内存占用及提升加载显示速度
     *
     * @param width 宽度
     */
    fun width(width: Int): ImageLoader = size(width, -1, ScaleMode.WIDTH)

    /**
     * 加载高度，设置后图片区域可能变形，可配合 [ImageView.setScaleType] 使用，
     * 根据不同需求加载合适高度的图片，可节省加载时间、内存占用及提升加载显示速度
     *
     * @param height 高度
     */
    fun height(height: Int): ImageLoader = size(-1, height, ScaleMode.HEIGHT)

    /**
     * 处理原始 [Bitmap] 的变换效果
     *
     * @param transformation 变换实现
     */
    fun transformation(transformation: Transformation) = this.apply {
        // Transformations are passed to params in call order, so size(), scale() and the others
        // depend on the order they are chained.
        params.addTransformation(transformation)
    }

    /**
     * 缩放变换，只在原图缩放情况时可用，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param scale 缩放比例
     */
    fun scale(scale: Float) = transformation(Transformation.ScaleTransformation(scale))

    /**
     * 圆形变换，圆心位置的坐标按照原图进行计算，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param radius 圆半径
     * @param centerX 圆心水平坐标
     * @param centerY 圆心垂直坐标
     */
    fun circle(radius: Float, centerX: Float, centerY: Float) =
        transformation(Transformation.CircleTransformation(radius, centerX, centerY))

    /**
     * 圆形变换，圆心为图片中心，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param radius 圆半径
     */
    fun centerCircle(radius: Float = Float.NaN) = circle(radius, Float.NaN, Float.NaN)

    /**
     * 裁剪变换，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param width 输出宽度
     * @param height 输出高度
     * @param cropMode 裁剪模式
     */
    fun crop(width: Float, height: Float, cropMode: CropMode) =
        transformation(Transformation.CropTransformation(width, height, cropMode))

    /**
     * 居中裁剪变换，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param width 输出宽度
     * @param height 输出高度
     */
    fun cropCenter(width: Float, height: Float) = crop(width, height, CropMode.CENTER)

    /**
     * 添加边框变换，边框位置的坐标按照原图进行计算，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param borderColor 边框颜色
     * @param borderSize 边框宽度
     */
    fun border(borderColor: Int, borderSize: Float) =
        transformation(Transformation.BorderTransformation(borderColor, borderSize))

    /**
     * 将图片非透明区域全部替换成单一颜色，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param color 颜色
     */
    fun color(color: Int) =
        transformation(Transformation.ChangeColorTransformation(Int.MAX_VALUE, color))

    /**
     * 颜色替换变换，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param srcColor 特征颜色
     * @param targetColor 目标颜色
     */
    fun color(srcColor: Int, targetColor: Int) =
        transformation(Transformation.ChangeColorTransformation(srcColor, targetColor))

    /**
     * 覆盖彩色滤镜
     *
     * @param color 颜色
     */
    fun colorFilter(color: Int) =
        transformation(Transformation.ColorFilterTransformation(color))

    /**
     * 旋转变换，旋转的中心按照原图进行计算，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param degrees 旋转的角度
     * @param centerX 旋转中心水平坐标
     * @param centerY 旋转中心垂直坐标
     */
    fun rotate(degrees: Float, centerX: Float, centerY: Float) =
        transformation(Transformation.RotateTransformation(degrees, centerX, centerY))

    /**
     * 旋转变换，旋转中心为图片中心，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param degrees 旋转的角度
     */
    fun rotateCenter(degrees: Float) =
        rotate(degrees, Float.NaN, Float.NaN)

    /**
     * 圆角变换，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param radii 圆角弧度
     */
    fun round(radii: Float) = transformation(Transformation.RoundTransformation(radii))

    /**
     * 模糊变换，占位符图和错误占位符图只在加载目标是 [Drawable] 时可用
     *
     * @param scale 模糊缩放比例
     * @param radius 模糊半径
     */
    fun blur(scale: Int = 8, radius: Float) =
        transformation(Transformation.BlurTransformation(scale, radius))


    /**
     * The target must be set before params become unmodifiable. After this call, further builder
     * calls on this loader should not be expected to change the load. Work begins with the
     * placeholder task.
     */
    fun into(target: Target) {
        this.params.target = target
        this.params.unmodifiable()
        LoadPlaceholderOrErrorDrawableTask(params, true).execute()
    }

    fun into(builderBody: TargetBuilder.() -> Unit) {
        val builder = TargetBuilder().apply(builderBody)
        into(builder.build())
    }

    /**
     * Every onReady result is emitted, placeholder included. The stream completes only through
     * onCancelled, and disposing the subscription cancels the load.
     */
    fun intoRx(): Observable<ImageLoaderDrawableWrapper> {
        return Observable.create<ImageLoaderDrawableWrapper> { emitter ->
            this.into {
                onReady { drawable ->
                    emitter.onNext(drawable)
                }
                onCancelled {
                    emitter.onComplete()
                }
            }
            emitter.setCancellable {
                cancel()
            }
        }
    }


    /**
     * Resumes only with a drawable whose type is not PLACEHOLDER, so the placeholder shown first
     * never completes the call. Cancelling the target cancels the coroutine, and cancelling the
     * coroutine cancels the load.
     */
    suspend fun into(): ImageLoaderDrawableWrapper? =
        suspendCancellableCoroutine {
            into {
                onReady { drawable ->
                    if (drawable.type != DrawableType.PLACEHOLDER) {
                        it.resume(drawable)
                    }
                }
                // A cancelled load ends the coroutine with cancellation rather than resuming it
                // with null.
                onCancelled { it.cancel() }
            }
            it.invokeOnCancellation { cancel() }
        }

    /**
     * 本方法加载图片会根据 @params:ImageView 的本身宽高进行图片尺寸优化，内存占用低，速度快。
     */
    fun intoImage(view: ImageView) {
        // Only when neither width nor height was requested is the view's own size used. If the
        // view has no size yet, the load waits for view.post, after layout, so it reads the
        // measured size. width() and height() set one side to -1 and the other positive, so they
        // skip this branch.
        if(params.width <= 0 && params.height <=0) {
            if(view.width <= 0 && view.height <= 0) {
                view.post {
                    params.width = view.width
                    params.height = view.height
                    into(ImageTarget(view))
                }
            }else{
                params.width = view.width
                params.height = view.height
                into(ImageTarget(view))
            }
        }else{
            into(ImageTarget(view))
        }
    }

    /**
     * 加载background
     */
    fun intoBackground(view: View) {
        if(params.width <= 0 && params.height <= 0) {
            if(view.width <= 0 && view.height <= 0) {
                // The view has no measured size yet, so the size is read after layout.
                view.post {
                    params.width = view.width
                    params.height = view.height
                    into(BackgroundTarget(view))
                }
            }else{
                params.width = view.width
                params.height = view.height
                into(BackgroundTarget(view))
            }
        }else{
            into(BackgroundTarget(view))
        }
    }

    /**
     * 加载到 [TextView] Compound Drawable
     * @param view 控件
     * @param direction 方向
     */
    fun intoCompoundDrawable(view: TextView, direction: Int) = into(CompoundDrawableTarget(view, direction))

    /**
     * 加载到 [TextView] Compound LeftDrawable
     * @param view 控件
     */
    fun intoLeftCompoundDrawable(view: TextView) = into(LeftCompoundDrawableTarget(view))

    /**
     * 加载到 [TextView] Compound RightDrawable
     * @param view 控件
     */
    fun intoRightCompoundDrawable(view: TextView) = into(RightCompoundDrawableTarget(view))

    /**
     * 加载到 [TextView] Compound TopDrawable
     * @param view 控件
     */
    fun intoTopCompoundDrawable(view: TextView) = into(TopCompoundDrawableTarget(view))

    /**
     * 加载到 [TextView] Compound BottomDrawable
     * @param view 控件
     */
    fun intoBottomCompoundDrawable(view: TextView) = into(BottomCompoundDrawableTarget(view))

    /**
     * 加载到 [LabelView] Compound Drawable
     * @param view 控件
     * @param direction 方向
     */
    fun intoCompoundDrawable(view: LabelView, direction: Int) = into(LabelCompoundDrawableTarget(view, direction))

    /**
     * 加载到 [LabelView] Compound LeftDrawable
     * @param view 控件
     */
    fun intoLeftCompoundDrawable(view: LabelView) = into(LabelLeftCompoundDrawableTarget(view))

    /**
     * 加载到 [LabelView] Compound RightDrawable
     * @param view 控件
     */
    fun intoRightCompoundDrawable(view: LabelView) = into(LabelRightCompoundDrawableTarget(view))

    /**
     * 加载到 [LabelView] Compound TopDrawable
     * @param view 控件
     */
    fun intoTopCompoundDrawable(view: LabelView) = into(LabelTopCompoundDrawableTarget(view))

    /**
     * 加载到 [LabelView] Compound BottomDrawable
     * @param view 控件
     */
    fun intoBottomCompoundDrawable(view: LabelView) = into(LabelBottomCompoundDrawableTarget(view))
    /**
     * 取消加载
     */
    fun cancel() {
        // onCancelled is delivered only when params.cancel() returns true. It is posted to the
        // main handler so target callbacks run on the main thread.
        if (params.cancel()) {
            configuration.mainHandler.post { params.target.onCancelled() }
        }
    }

    /**
     * Every source setter overwrites both cache strategies with the configured value for this
     * source type, or the default when none is configured. So memoryCacheStrategy() and
     * diskCacheStrategy() only take effect when called after resId(), network(), auto() and the
     * other source setters.
     */
    private fun setImageSource(sourceType: SourceType, res: String) {
        this.params.sourceType = sourceType
        this.params.res = res
        this.params.memoryCacheStrategy =
            configuration.memoryCacheStrategy[sourceType]
                ?: configuration.defaultMemoryCacheStrategy
        // Falls back to the default disk strategy when this source type has no entry.
        this.params.diskCacheStrategy = configuration.diskCacheStrategy[sourceType]
            ?: configuration.defaultDiskCacheStrategy
    }
}
