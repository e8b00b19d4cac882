/*
 * Extension helpers for Android views, text views, dialogs, calendars, the soft keyboard and the
 * status bar, compiled for Java callers into the class ExtensionKtKt. Several helpers keep
 * per-view state in view tags between calls: R.id.KEY_TAG_X holds a map of values keyed by class
 * name, R.id.show_drawables caches a text view's first compound drawables, and
 * R.id.xintent_default_text keeps text swapped out for the hint. Those pairs depend on call order:
 * a value must be stored before it is looked up, and the hint must be shown before the default can
 * be restored. Top-level functions renamed with JvmName give Java callers plain static forms of
 * the extensions.
 */
@file:JvmName("ExtensionKtKt")

package com.garrolia.xintent

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garrolia.R
import com.garrolia.xintent.data.CompoundDrawable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun View.showByHeight(show: Boolean = true) {
    // Assigning the params back makes the view lay out again with the new height; 0 collapses the
    // view but leaves it VISIBLE.
    layoutParams = layoutParams.apply {
        height = if (show) ViewGroup.LayoutParams.WRAP_CONTENT else 0
    }
}

fun RadioGroup.checkChild(index: Int = 0) {
    (getChildAt(index) as RadioButton).isChecked = true
}

fun RadioGroup.checkedChild(): RadioButton {
    // When nothing is checked the id is -1, the lookup finds nothing and the !! throws.
    return findViewById(checkedRadioButtonId)!!
}

fun <V : View> View.get(index: Int): V {
    return (this as ViewGroup).getChildAt(index) as V
}

inline fun <reified T : Any> View.tagx(data: T? = null): T {
    val result = tagxOrNull(data)
    // With data the value is stored and returned as is; without data a missing value throws at the
    // !!.
    return data ?: result!!
}

/**
 * Stores [data] under its class name when given (returns null then),
 * otherwise looks the value up in this view or the nearest parent holding tags.
 */
inline fun <reified T : Any> View.tagxOrNull(data: T? = null): T? {
    var v: View? = this
    var t: MutableMap<String, Any>?

    val test: (ViewGroup) -> Boolean = {
        it.getTag(R.id.KEY_TAG_X) != null
    }

    // A lookup starts at this view only if it is a ViewGroup that already holds the map; otherwise
    // it climbs to the nearest parent holding one, so a plain view's own map is skipped on reads.
    if (data == null && !(v is ViewGroup && test(v))) {
        v = v?.findParent(test)
    }

    if (v == null) return null
    // The key is the class name, so each view holds at most one value per type and storing again
    // replaces it.
    val key: String = T::class.java.name
    t = v.getTag(R.id.KEY_TAG_X) as MutableMap<String, Any>?
    data?.let {
        if (t != null) {
            t!![key] = it
        } else {
            t = mutableMapOf()
            v.setTag(R.id.KEY_TAG_X, t)
            t!![key] = it
        }
    }
    // A store returns null; only a lookup returns the value.
    return if (data == null) t?.get(key) as T? else null
}

fun RecyclerView.layoutManagerOfLinearV() {
    layoutManager = LinearLayoutManager(context)
}

fun Int.toCn(): String {
    val x = arrayOf(
        "",
        "十",
        "百",
        "千",
        "万",
        "十万",
        "百万",
        "千万",
        "亿",
        "十亿",
        "百亿",
        "千亿",
        "万亿"
    )
    val b = charArrayOf(
        '零',
        '一',
        '二',
        '三',
        '四',
        '五',
        '六',
        '七',
        '八',
        '九'
    )

    var chines = ""
    val num = this.toString().toCharArray()
    val len = num.size
    num.forEachIndexed { i, c ->
        val n = num[i].toString().toInt()
        val need0 = n == 0
        // Each nonzero digit gets the full unit for its position, so 12345 becomes 一万二千三百四十五.
        val y = x[len - 1 - i]

        if (need0) {
            // A zero is written alone for 0, or once after a nonzero digit when a nonzero digit
            // still follows: 105 gives 一百零五, while 100 gives 一百.
            if (i == 0 || num[i - 1] != '0' && num.drop(i).any { it != '0' })
                chines += b[n]
        } else {
            chines += b[n]
            chines += y
        }
    }
    return chines;
}

fun ViewGroup.getChildInPath(vararg indexes: Int): View {
    var child = getChildAt(indexes[0]) as View
    if (indexes.size == 1) return child
    else {
        val list = arrayListOf<Int>().apply {
            indexes.forEachIndexed { index, i ->
                if (index != 0)
                    add(i)
            }
        }
        // Each level peels off the first index, so (2, 0) returns child 0 of child 2; every step
        // but the last must be a ViewGroup.
        return (child as ViewGroup).getChildInPath(*list.toIntArray())
    }
}

inline fun View.findInParent(
    test: (View) -> Boolean
): View? {
    // Scans the siblings, this view included, and needs a ViewGroup parent.
    val group = parent as ViewGroup
    for (i in 0 until group.childCount) {
        val v = group.getChildAt(i)
        if (test(v)) return v
    }
    return null
}

fun View.findViewByIdInParent(id: Int): View? {
    var vp = parent
    return if (vp is ViewGroup) {
        // Searches the parent's whole subtree, then the grandparent's, and so on, returning null
        // once the parent is no longer a ViewGroup.
        vp.findViewById<View>(id) ?: vp.findViewByIdInParent(id)
    } else null
}

@SuppressLint("WrongConstant")
fun View.setMarginRight(marginRight: Int) {
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    // Returning early avoids a relayout when the margin is unchanged.
    if (layoutParams.rightMargin == marginRight) return
    layoutParams.rightMargin = marginRight
    // On API 17 and above the start and end margins are set too, so the end margin carries the new
    // value.
    if (Build.VERSION.SDK_INT >= 17) {
        layoutParams.setMarginStart(layoutParams.leftMargin)
        layoutParams.setMarginEnd(marginRight)
    }
    this.layoutParams = layoutParams
}

fun TextView.setDrawable(postion: CompoundDrawable, icon: Int) {
    val ds = compoundDrawables
    // The drawables come in the order left, top, right, bottom, so CompoundDrawable's ordinals
    // must follow that order.
    ds[postion.ordinal] = ContextCompat.getDrawable(context, icon)
    setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], ds[2], ds[3])
}

fun TextView.showDrawable(
    postion: CompoundDrawable, show: Boolean = true
) {
    val index = postion.ordinal
    // The first call caches the drawables present at that time; later calls start from that cache,
    // so showing a position brings back its original drawable.
    var ds = getTag(R.id.show_drawables) as Array<Drawable?>?
    if (ds == null) {
        ds = compoundDrawables
        setTag(R.id.show_drawables, ds)
    }
    // Working on a copy leaves the cache intact; each call also resets the other positions to
    // their cached drawables.
    ds = ds!!.clone()
    ds!![index] = if (show) ds!![index] else null
    setCompoundDrawables(ds!![0], ds!![1], ds!![2], ds!![3])
}

fun TextView.showDrawableRight(show: Boolean = true) {
    showDrawable(CompoundDrawable.right, show)
}

fun TextView.reinput() {
    // The current text is captured, then set to empty and back, so text-change listeners see both
    // changes.
    text.also { text = "";text = it }
}

fun LinearLayout.setText(vararg textes: String?) {
    var index = 0
    for (i in 0 until childCount) {
        val it = getChildAt(i)
        if (it !is TextView) continue
        // TextView children take the texts in order, null becomes empty, and other children are
        // skipped; texts must not be empty when any TextView child exists.
        it.text = textes[index] ?: ""
        // Stops once the last text is used, so extra TextView children keep their text.
        if (index++ >= textes.lastIndex) return
    }
}

val DEFAULT_DATE_FORMAT = SimpleDateFormat(
    "yyyy-MM-dd"
)

/**
 * The default format includes the time, e.g. 2000-01-31 08:05:00 style output.
 */
fun Date.format(format: SimpleDateFormat = DEFAULT_FORMAT): String {
    return format.format(this)
}

var Calendar.year: Int
    @RequiresApi(Build.VERSION_CODES.N)
    get() = this[Calendar.YEAR]
    set(year) {
        set(Calendar.YEAR, year)
    }

/**
 * Calendar months count from 0, so January is 0.
 */
var Calendar.month: Int
    @RequiresApi(Build.VERSION_CODES.N)
    get() = this[Calendar.MONTH]
    set(month) {
        set(Calendar.MONTH, month)
    }

var Calendar.dayOfMonth: Int
    @RequiresApi(Build.VERSION_CODES.N)
    get() = this[Calendar.DAY_OF_MONTH]
    set(day) {
        set(Calendar.DAY_OF_MONTH, day)
    }

var Calendar.houre24: Int
    @RequiresApi(Build.VERSION_CODES.N)
    get() = this[Calendar.HOUR_OF_DAY]
    set(houre24) {
        set(Calendar.HOUR_OF_DAY, houre24)
    }

var Calendar.minute: Int
    @RequiresApi(Build.VERSION_CODES.N)
    get() = this[Calendar.MINUTE]
    set(minute) {
        set(Calendar.MINUTE, minute)
    }

var Calendar.second: Int
    @RequiresApi(Build.VERSION_CODES.N)
    get() = this[Calendar.SECOND]
    set(second) {
        set(Calendar.SECOND, second)
    }

/**
 * Moves the calendar in place to the last millisecond of its day and returns it for chaining.
 */
fun Calendar.setMaxTime(): Calendar {
    this[Calendar.HOUR_OF_DAY] = 23// 小时
    this[Calendar.MINUTE] = 59// 分
    this[Calendar.SECOND] = 59// 秒
    this[Calendar.MILLISECOND] = 999
    return this
}

/**
 * Moves the calendar in place to the start of its day and returns it for chaining.
 */
fun Calendar.setMinTime(): Calendar {
    this[Calendar.HOUR_OF_DAY] = 0// 小时
    this[Calendar.MINUTE] = 0// 分
    this[Calendar.SECOND] = 0// 秒
    this[Calendar.MILLISECOND] = 0
    return this
}

fun Date.isToday(): Boolean {
    // Days compare as yyyyMMdd strings in the default time zone, so any two times on the same
    // local date match.
    val fmt = SimpleDateFormat("yyyyMMdd")
    val today = fmt.format(Calendar.getInstance().timeInMillis)
    return fmt.format(this) == today
}

fun Date.isSameDay(timeInMillis: Long): Boolean {
    val fmt = SimpleDateFormat("yyyyMMdd")
    val d2 = fmt.format(this)
    val d1 = fmt.format(timeInMillis)
    return d2 == d1
}

fun Int.forUntil(action: (index: Int) -> Unit) {
    var index = 0
    // Runs action with 0 up to this minus 1, e.g. 3 gives 0, 1, 2; zero or negative runs nothing.
    while (index++ < this) {
        action(index - 1)
    }
}

fun TextView.showDefaultOrHint(show: Boolean = true) {
    if (show) {//显示默认值
        (getTag(R.id.xintent_default_text) as String?)?.run {
            if (text != this) text = this
        }
    } else {//显示提示
        if (text != hint) {
            // The current text is saved as the default before the hint replaces it, so a later
            // call with true can restore it; with no saved default, showing does nothing.
            setTag(R.id.xintent_default_text, text.toString())//保留默认值
            text = hint//显示输入提示
        }
    }
}

fun TextView.isDefault(): Boolean = (getTag(R.id.xintent_default_text) as String?).run {
    // True when no default was ever saved, or when the text equals the saved one.
    this == null || text.toString() == this
}

fun TextView.toastHint(checkEmpty: Boolean = false): Boolean {
    var toasted = true
    // Without checkEmpty the hint is always shown; with it, only when the text is empty. The
    // result tells whether a toast was shown.
    if (checkEmpty && length() != 0) {
        toasted = false
    } else {
        Toast.makeText(context, hint, Toast.LENGTH_LONG).show()
    }
    return toasted
}

fun <T : View> ViewGroup.children(): List<T> {
    return mutableListOf<T>().also {
        for (i in 0 until childCount) {
            it.add(getChildAt(i) as T)
        }
    }
}

fun <T : Dialog> T.autoDismiss(millis: Long = 3000): T {
    // Handler() binds to the calling thread's looper, so this must run on a looper thread such as
    // the main one.
    Handler().postDelayed({ dismiss() }, millis)
    return this
}

fun Dialog.toBottom(): Dialog {
    window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    return this
}

fun Activity.showInputMethod(view: View?, show: Boolean = true) {
    (view ?: currentFocus)?.showInputMethod(show)
}

fun View.showInputMethod(show: Boolean) {
    val manager = context
        .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    if (show) {
        // The view takes focus first, since the keyboard attaches to the focused view.
        requestFocus()
        manager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    } else {
        clearFocus()
        manager.hideSoftInputFromWindow(
            windowToken, InputMethodManager.HIDE_NOT_ALWAYS
        )
    }
}

private val DEFAULT_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

fun Context.getHeightPixels(): Int = resources.displayMetrics.heightPixels

/**
 * 返回加上前缀的提示文字
 */
fun TextView.hintTipPlz(prefix: String = "请"): String {
    return prefix + hint
}

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // A null network info means no default network.
    return networkInfo != null && networkInfo.isConnected
}

@JvmName("setStatusBarOf")
fun setStatusBar(activity: Activity, lightIcon: Boolean, statusBarColor: Int?) =
    activity.setStatusBar(lightIcon, statusBarColor)

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun Activity.setStatusBar(lightIcon: Boolean, statusBarColor: Int? = null) {
    // With lightIcon on API 23+, the light-status-bar flag is cleared so icons draw light; API 19
    // to 22 only get a translucent bar. Without lightIcon the flag is set for dark icons, and
    // below 23 nothing changes.
    if (lightIcon) {
        if(Build.VERSION.SDK_INT >= 23) {
            // translucentStatus overwrites systemUiVisibility, so the light-bar flag must be
            // changed after it or it would be lost.
            translucentStatus(statusBarColor)
            val decorView = window.decorView
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()//设置顶部UI为白色
        }else if(Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    } else {
        if(Build.VERSION.SDK_INT >= 23) {
            translucentStatus(statusBarColor)
            val decorView = window.decorView
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

private fun Activity.translucentStatus(@ColorInt statusBarColor: Int?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //改变系统栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //Activity全屏显示，但状态栏不会被隐藏覆盖，状态栏依然可见，Activity顶端布局部分会被状态遮住。
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The bar color applies only with this flag set and the translucent flag cleared; a null
        // color gives a transparent bar over the content.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor ?: Color.TRANSPARENT
    }
}

fun Int?.getExpiredDes(): String {
    // Examples: null gives empty text, 3 gives 倒计时3天, 0 gives 已到期, -2 gives 已到期2天.
    return if (this == null)
        ""
    else if (this > 0)
        "倒计时$this" + "天"
    else if (this == 0)
        "已到期"
    else {
        "已到期${-this}天"
    }
}

/**
 * Plain form for Java callers, always with the short duration.
 */
fun toast(context: Context, msg: CharSequence?) = context.toast(msg)

fun Context.toast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, msg, duration).show()

/** Shows the view, or with false removes it from the layout (GONE). */
fun View?.show(show: Boolean = true) {
    this?.visibility = if (show) View.VISIBLE else View.GONE
}

fun View?.gone() = show(false)

@JvmName("goneView")
fun gone(view: View?) = view.gone()

/** Shows the view, or with false hides it but keeps its space (INVISIBLE). */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/** Formats args into the view's first text, see [XCommon.setTextWithFormat]. */
fun TextView.formatText(vararg args: Any?) = XCommon.setTextWithFormat(this, *args)

@JvmName("formatTextOf")
fun formatText(textView: TextView, vararg args: Any?) = XCommon.setTextWithFormat(textView, *args)

fun TextView.isEmpty() = length() == 0

fun TextView.isNotEmpty() = length() > 0

val TextView.isEmpty: Boolean
    /**
     * JvmName keeps this getter from clashing with isEmpty() on the JVM.
     */
    @JvmName("isEmptyText") get() = isEmpty()

val TextView.isNotEmpty: Boolean
    @JvmName("isNotEmptyText") get() = isNotEmpty()

/**
 * A null sequence counts as empty.
 */
fun CharSequence?.isNotEmpty() = this != null && length > 0

fun ViewGroup.first(): View = getChildAt(0)

fun ViewGroup.last(): View = getChildAt(childCount - 1)

fun Boolean.toInt() = if (this) 1 else 0

/**
 * Reads the debuggable flag from the application's manifest info.
 */
fun Context.isDebugable() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

fun Dialog.bottomGravity() {
    // Unlike toBottom, this does not center horizontally or return the dialog.
    window?.setGravity(Gravity.BOTTOM)
}

/** Lets the dialog's edit texts raise the soft keyboard. */
fun Dialog.enableInputMethod() {
    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
}

/** Puts the cursor at the end of an edit text's text whenever it gains focus. */
fun Activity.smartEditCursor() {
    // The listener stays registered for as long as the view tree lives, so calling this twice adds
    // two listeners.
    window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { _, newFocus ->
        if (newFocus is EditText) newFocus.setSelection(newFocus.length())
    }
}

/** Shows a search key on the soft keyboard, which runs search. */
fun EditText.actionSearch(search: () -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_SEARCH
    // A single-line field lets the enter key send the action instead of adding a line.
    setSingleLine()
    setOnEditorActionListener { _, actionId, _ ->
        (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
    }
}

/** True while the soft keyboard covers more than a quarter of the window. */
val Activity.isKeyboadShown: Boolean
    get() {
        val root = window.decorView
        val frame = Rect().also { root.getWindowVisibleDisplayFrame(it) }
        // Example: a root 2000 px high with a visible bottom at 1200 px gives 800 > 500, so the
        // keyboard counts as shown.
        return root.height - frame.bottom > root.height / 4
    }

/** Runs onChange whenever the soft keyboard shows or hides. */
fun Activity.watchKeyboad(onChange: () -> Unit) {
    // The state is kept in the closure and flipped on each change, so layout passes that leave it
    // unchanged do not call onChange; read isKeyboadShown inside onChange for the new state.
    var shown = isKeyboadShown
    window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
        if (shown != isKeyboadShown) {
            shown = !shown
            onChange()
        }
    }
}

/** The nearest parent that passes test. */
fun View.findParent(test: (ViewGroup) -> Boolean): ViewGroup? {
    val p = parent as? ViewGroup ?: return null
    // Climbs one parent per call and returns null once the parent is not a ViewGroup.
    return if (test(p)) p else p.findParent(test)
}
