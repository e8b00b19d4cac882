/*
 * Gathers small extension helpers used across the app: opening screens by action or class name,
 * dialog and view tweaks, URL query edits, copying an image resource into the gallery and Rx
 * scheduler shortcuts. Several helpers chain: autoDestroy and dueServiceshowDetail find the
 * hosting Activity through Context.activity, and saveImageToGallery builds its source with
 * parseToUri and copies it with copySteam. The only shared state is the weak observers map.
 */
package com.talmedor.anetu.share

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.MainThread
import androidx.annotation.UiContext
import androidx.annotation.WorkerThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.garrolia.xintent.XIntent
import com.garrolia.xintent.formatText
import com.garrolia.xintent.putSerializableExtra
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.util.PayUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Modifier
import java.util.WeakHashMap

const val KEY_SCAN_QR_CODE = "key_scan_qr_code"

/**
 * Starts whatever activity answers the action built from this app's package name; the result
 * returns to onActivityResult with request code 1.
 */
fun Activity.startQrscanActivity() {
    startActivityForResult(
        Intent("$packageName.QrscanActivity").putExtra(KEY_SCAN_QR_CODE, true),
        1
    )
}

// 获取日期选择框中的年份控件
val DatePickerDialog.yearTextView: TextView?
    get() {
        // The header id name differs by platform version, and getIdentifier returns 0 when the
        // system has no such id.
        val yearId =
            Resources.getSystem().getIdentifier(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    "date_picker_header_year"
                else
                    "date_picker_year", "id", "android"
            )
        if (yearId != 0) {
            return findViewById<TextView>(yearId)
        }
        return null
    }

/**
 * show() must come first so the dialog's views exist; the click on the year header is posted 100
 * ms later and skipped when yearTextView is null.
 */
fun DatePickerDialog.showYearSpinner() {
    show()
    val year = yearTextView
    year?.apply {
        postDelayed({
            performClick()
        }, 100)
    }
}

/**
 * Weak keys let an unreferenced dialog drop out of the map; an entry means the dialog already has
 * an observer, so repeated autoDestroy calls add no second one.
 */
private val observers = WeakHashMap<Dialog, LifecycleObserver>()

/**
 * Does nothing unless the context resolves to an Activity that is a LifecycleOwner; returns the
 * same dialog so calls can chain.
 */
fun Dialog.autoDestroy(): Dialog {
    val activity = context.activity
    if (activity is LifecycleOwner) {
        if (observers[this] == null) {
            // 监听activity的onDestroy时销毁dialog
            val observer = object : DefaultLifecycleObserver {
                // Unregisters and forgets itself before dismissing, so the lifecycle keeps no
                // reference to the dialog.
                override fun onDestroy(owner: LifecycleOwner) {
                    activity.lifecycle.removeObserver(this)
                    observers.remove(this@autoDestroy)
                    this@autoDestroy.dismiss()
                }
            }
            activity.lifecycle.addObserver(observer)
            observers[this] = observer
        }
    }
    return this
}

/**
 * 加载父类字段
 * */
fun Any.load(parent: Any, commonClass: Class<*>?=null) {
    // Copies each non-static field declared on myClass whose name has no '$' from parent into
    // this, then repeats for each superclass until getSuperclass returns null. parent must also be
    // an instance of every class visited, or Field.get throws.
    var myClass = commonClass ?: parent::class.java
    if (myClass.isInstance(this)) {
        myClass.declaredFields.forEach {
            if (!it.name.contains("$") && !Modifier.isStatic(it.modifiers)) {
                if (!it.isAccessible)
                    it.isAccessible = true
                it.set(this, it.get(parent))
            }
        }
        myClass.getSuperclass()?.also { superClass ->
            load(parent, superClass)
        }
    }
}

/**
 * 无值时换成null
 * */
fun CharSequence?.toParam(): String? {
    val chars = this.toString()
    return if (chars.isEmpty()) null else chars
}

fun Context.startCall(tel: String) {
    startActivity(
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
    )
}

fun Context.startCallCustomerService() {
    startCall("000-00000000")
}

/**
 * Checks the first visible button at or after index by recursing past hidden children; e.g. with
 * child 0 gone and child 1 visible, checkIndex(0) checks child 1. An index at or past childCount
 * does nothing, and a child that is not a RadioButton makes the cast throw.
 */
fun RadioGroup.checkIndex(index: Int) {
    if (index < childCount) {
        val button = getChildAt(index) as RadioButton
        if (button.visibility == View.VISIBLE)
            button.isChecked = true
        else
            checkIndex(index + 1)
    }
}

val View.locationOnScreen: Point
    get() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

val View.visible get() = visibility == View.VISIBLE

@SuppressLint("SetJavaScriptEnabled")
fun WebView.initSetting() {
    // 要加上，不然会跳系统浏览器
    webViewClient = WebViewClient()
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
}


/**
 * The setter assigns only when the value differs, so equal text does not re-fire text watchers.
 */
var TextView.stableText: String get() = text.toString()
    set(value) {
        if (stableText != value)
            text = value
    }

/**
 * Inserts name=value after '?' when present, else appends '?name=value'; e.g. "a?x=1" with ("id",
 * 3) gives "a?id=3&x=1", and "a" gives "a?id=3". Every '?' in the string receives the pair.
 */
fun String.appendQuery(name: String, value: Any?): String =
    "$name=$value".let {
        if (contains("?"))
            replace("?", "?$it&")
        else
            "$this?$it"
    }

/**
 * Fills the id only when the string ends with an empty "&userId="; e.g. "p?a=1&userId=" with 7
 * gives "p?a=1&userId=7".
 */
fun String.appendUserId(uid: Int): String {
    return if (this.endsWith("&userId="))
        this.replace("&userId=", "&userId=$uid")
    else
        this
}

/**
 * Does blocking I/O, so it must run off the main thread. On API 29+ a new MediaStore image row is
 * the target; earlier versions use a file in the public Pictures directory.
 */
@WorkerThread
fun Context.saveImageToGallery(imageId: Int, imageName: String) {
    var imageUri: Uri? = null
    var outputStream: OutputStream?
    // API >= 29
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    } else {
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(root, imageName)
        imageUri = Uri.fromFile(file)
    }

    // insert can return null, in which case nothing is copied.
    if (imageUri != null) {
        outputStream = contentResolver.openOutputStream(imageUri)
        val inputStream: InputStream? = contentResolver.openInputStream(resources.parseToUri(imageId))
        if (inputStream != null && outputStream != null) {
            copySteam(inputStream, outputStream)
        }
    }
}

fun Resources.parseToUri(resId: Int): Uri {
    val r = this
    val uri = Uri.parse(
        (ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                r.getResourcePackageName(resId) + "/" +
                r.getResourceTypeName(resId) + "/" +
                r.getResourceEntryName(resId))
    )
    return uri
}

// closeAll为true时input、output会被关闭
fun copySteam(input: InputStream, output: OutputStream, closeAll:Boolean=true) {
    // Copies in 1 MiB chunks until read returns -1; the finally block closes both streams even
    // after a thrown error, but only when closeAll is true.
    val bufferSize = 1024 * 1024
    val buffer = ByteArray(bufferSize)
    var len = 0
    try {
        while (input.read(buffer).also { len = it } > 0) {
            output.write(buffer, 0, len)
            output.flush()
        }
    } finally {
        if(closeAll) {
            input.close()
            output.close()
        }
    }
}

fun Context.copy2clipboard(text: String) {
    val clipboardManager =
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    //创建一个新的文本clip对象
    val clip = ClipData.newPlainText(null, text)
    //把clip对象放在剪贴板中
    clipboardManager.setPrimaryClip(clip)
}

/**
 * Returns true only when a launch intent for that package exists and was started; otherwise a long
 * toast is shown and false returned.
 */
fun Context.launchWeChat(): Boolean {
    val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
    if (intent != null)
        startActivity(intent)
    else
        Toast.makeText(this, "请安装微信后再使用该功能", Toast.LENGTH_LONG).show()
    return intent != null
}

/**
 * Unwraps nested ContextWrapper base contexts until an Activity is found; an application context
 * ends as null.
 */
val Context.activity: Activity?
    @UiContext get() = when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext.activity  // includes ContextThemeWrapper types!
        else -> null
    }

fun exitApp() {
    AppBase.activityStack.forEach {
        it.finish()
    }
}

fun Activity.showWebPage(url: String, showTitleBar: Boolean = true) {
    val intent = Intent(getString(R.string.ACTION_WEB_PAGE))
    XIntent.with(intent).putSerializableExtra(url, showTitleBar)
    startActivity(intent)
}

fun Context.startLoginActivity(initExtra: ((Intent.() -> Unit)?) = null) {
    startActivity("com.talmedor.anetu.login.LoginActivity", initExtra)
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets non-Activity contexts start it, and initExtra runs last so it can
 * add extras or change flags.
 */
fun Context.startActivity(hostActivity: String, initExtra: ((Intent.() -> Unit)?) = null) {
    startActivity(Intent().apply {
        component = ComponentName(
            packageName,
            hostActivity
        )
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        initExtra?.invoke(this)
    })
}

/**
 * Throws if the item view's context does not resolve to an Activity.
 */
val RecyclerView.ViewHolder.activity: Activity get() = itemView.context.activity!!

fun <T : Any> Observable<T>.androidNetThread(): Observable<T> {
    return this.subscribeOn(Schedulers.io()) // 指定io线程，即网络请求在子线程
        .observeOn(AndroidSchedulers.mainThread()) // 上面请求完成后返回主线程
}

fun <T : Any> Observable<T>.subscribeOnIO(): Observable<T> {
    return subscribeOn(Schedulers.io())
}
@MainThread
fun <T : Any> Observable<T>.observeOnAndroidMainThread(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

/**
 * 打开支付页面
 * */
fun Context.dueServiceshowDetail(id: String, isDetail: Boolean? = false) {
    // Stores the id in PayUtil.vid before opening. "&isDetail=true" is added only when isDetail is
    // true, and the page opens without a title bar.
    PayUtil.vid = id
    var url =
        "${DynamicServer.FINANCIAL_H5_URL}/financial_app_html/#/locationPay?id=${id}"
            .let {
                if (isDetail == true)
                    it + "&isDetail=${isDetail}"
                else
                    it
            }
    activity!!.showWebPage(url, false)
}

fun Activity.showAppDetailsSettings() {
    val intent = Intent()
    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
    intent.data = Uri.parse("package:${packageName}")
    startActivity(intent)
}

/**
 * 显示地图审图号
 * */
fun Activity.showMapInfo(mapContentApprovalNumber: String) {
    formatText(
        findViewById(R.id.tvMapContentApprovalNumber),
        mapContentApprovalNumber
    )
}
