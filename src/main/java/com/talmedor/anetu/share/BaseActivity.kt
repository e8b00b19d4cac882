/*
 * Base activity that, on first creation, builds the shared Helper and hands it to AppBase.init;
 * each activity then takes AppBase.helper. setContentView routes a back view and toolbar
 * navigation to a synthetic back key, and sizes the toolbar to its top padding. IEventBus
 * activities stay subscribed until destroyed, and resources ignore the system font scale.
 */
package com.talmedor.anetu.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garrolia.xintent.implement.Helper
import com.garrolia.xintent.IHelper
import com.garrolia.xintent.setStatusBar
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.share.util.SafePermissionRequest
import com.talmedor.anetu.share.util.registerForSafePermissionResult

abstract class BaseActivity : AppCompatActivity() {

    lateinit var helper: IHelper
        protected set

    /**
     * Set in attachBaseContext, which runs before onCreate uses it.
     */
    lateinit var context: BaseActivity

    /**
     * Looked up through SingleInstance on every read, not cached here.
     */
    val user get() = SingleInstance.get(this, BaseUser::class.java)

    open fun statusBarColor(): Int? = null

    val requestSafePermission: ActivityResultLauncher<SafePermissionRequest> = registerForSafePermissionResult()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        this.context = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first activity builds the Helper and initializes AppBase.
        if (AppBase.helper == null) {
            this.helper = Helper(application, R.style.themeDialog, false)
            AppBase.init(context, helper)
        }
        this.helper = AppBase.helper
        EventBusUtil.register(this)
        if (AppBuildConfig.isDebug()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Only this overload wires these views.
        findViewById<View?>(R.id.backKey)?.setOnClickListener { dispatchBackKey() }

        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener { dispatchBackKey() }
        toolbar?.let {
            // Light icons only if the tag equals toolbarLightIcon; the color is null unless the
            // background is a ColorDrawable.
            setStatusBar(this, toolbar.tag == getString(R.string.toolbarLightIcon), toolbar.getBackgroundColor())
            fixTitleBarPaddingTop(toolbar)
        }
    }

    private fun fixTitleBarPaddingTop(toolbar: Toolbar) {
        toolbar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> fixTitleBar(toolbar) }
    }

    // grow the toolbar so its top padding does not eat into the content height
    private fun fixTitleBar(toolbar: Toolbar) {
        // E.g. paddingTop 60 plus minimumHeight 112 gives 172; a toolbar measured at 112 is set to
        // 172 and laid out again 10 ms later, after which the heights match and the listener stops
        // resizing.
        if (toolbar.paddingTop <= 0) return
        val height = toolbar.paddingTop + toolbar.minimumHeight
        if (height != toolbar.measuredHeight) {
            val params = toolbar.layoutParams
            params.height = height
            toolbar.layoutParams = params
            toolbar.postDelayed({ toolbar.requestLayout() }, 10)
        }
    }

    private fun View?.getBackgroundColor(): Int? {
        return (this?.background as? ColorDrawable)?.color
    }

    /**
     * Both down and up are sent because the default back handling fires on the up of a tracked
     * down.
     */
    private fun dispatchBackKey() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /**
     * Launches a class of this package in a new task; initExtra may add extras to the intent
     * first.
     */
    fun startActivity(hostActivity: String, initExtra: ((Intent.() -> Unit))? = null) {
        val intent = Intent()
        intent.component = ComponentName(packageName, hostActivity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        initExtra?.invoke(intent)
        startActivity(intent)
    }

    // 限制字体大小
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // Any other scale, e.g. 1.3, yields resources from a default Configuration.
        if (configuration.fontScale != 1.0f) {
            val configuration2 = Configuration()
            configuration2.setToDefaults()
            return createConfigurationContext(configuration2).resources
        }
        return resources
    }
}
