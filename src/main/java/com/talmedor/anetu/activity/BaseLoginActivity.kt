/*
 * Drives a two-step social login: a QQ or WeChat authorization through ShareSDK, then a server
 * login with that platform's openId and token. A click starts authorize. The listener's onComplete
 * builds platformLoginRequest and calls qqwxLogin, and a successful response goes to toMainPage.
 * If the server fails with code 4001, the user is asked to verify by SMS. A later
 * VerifySmsCodeResult event adds the mobile to the same request and retries. The activity is
 * registered on EventBus from onCreate until onDestroy, so it can receive that event.
 */
package com.talmedor.anetu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.XIntent
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.PlatformLoginRequest
import com.talmedor.anetu.base.VerifySmsCodeResult
import com.talmedor.anetu.base.VerifySmsCodeType
import com.talmedor.anetu.data.LoginType
import com.talmedor.anetu.data.User
import com.talmedor.anetu.data.keysetting.UserSetting
import com.talmedor.anetu.share.save
import com.talmedor.anetu.share.user.UserAllInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseLoginActivity : BaseActivity() {

    /**
     * Shared by the authorization callback and the SMS retry; null until the first successful
     * authorization and again after onDestroy.
     */
    private var platformLoginRequest: PlatformLoginRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Listeners are attached right after the layout is inflated, so every subclass layout must
     * contain all three ids used in initView.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initView()
    }

    private fun initView() {
        findViewById<View>(com.talmedor.anetu.R.id.textViewLoginQQ).setOnClickListener(onClickListener)
        findViewById<View>(com.talmedor.anetu.R.id.textViewLoginWechat).setOnClickListener(onClickListener)
        findViewById<View>(com.wwgps.puche.R.id.buttonLogin).setOnClickListener(onClickListener)
    }

    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                com.talmedor.anetu.R.id.textViewLoginQQ -> authorize(ShareSDK.getPlatform(QQ.NAME))
                com.talmedor.anetu.R.id.textViewLoginWechat -> authorize(ShareSDK.getPlatform(Wechat.NAME))
                com.wwgps.puche.R.id.buttonLogin -> onButtonLoginClick(view)
            }
        }
    }

    private val platformLoginResultListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform, resultCode: Int, userInfo: HashMap<String, Any>) {
            // Moved to the UI thread because each branch touches dialogs or toasts.
            runOnUiThread {
                // Only the user-info action requested by showUser continues the login; any other
                // result code dismisses the progress dialog and reports an error.
                if (resultCode == Platform.ACTION_USER_INFOR) {
                    platform.db.let {
                        val token = it.token
                        val userId = it.userId
                        val type = LoginType.parse(platform)
                        log.i("TAG", "onComplete $userId")
                        // The existing request is reused, so openId and token are overwritten
                        // while any field set earlier, such as mobile, is kept.
                        if (platformLoginRequest == null)
                            platformLoginRequest = PlatformLoginRequest()
                        platformLoginRequest!!.openId(type, userId).token(token)
                        qqwxLogin(platformLoginRequest!!)
                    }
                } else {
                    helper.dismissProgressDialog(context)
                    log.i("TAG", "onComplete $resultCode")
                    Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
                }
            }
        }

        override fun onCancel(platform: Platform, resultCode: Int) {
            runOnUiThread {
                helper.dismissProgressDialog(context)
                log.i("TAG", "onCancel $resultCode")
                Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
            }
        }

        override fun onError(platform: Platform, resultCode: Int, throwable: Throwable) {
            runOnUiThread {
                helper.dismissProgressDialog(context)
                log.i("TAG", "onError $resultCode")
                Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private fun userBanding() {
        // Verification opens only if the user confirms; cancelling leaves platformLoginRequest in
        // place for a later event.
        helper.showDefaultConfirmDialog(context, "需要短信验证", "短信验证", "取消") {
            if (it)
                XIntent.startActivity(context, VerifyPhoneNumberActivity::class.java, VerifySmsCodeType.USER_BANDING)
        }
    }

    abstract fun onButtonLoginClick(v: View)

    /**
     * Compares against the cached user before overwriting it: the same userId goes straight to
     * MainActivity, while a different one clears settings and user data first and reloads through
     * DataLoadingActivity.
     */
    fun toMainPage(user: User) {
        //判断当前登录账号是否与缓存中的账号相同
        if (user.userId == User.it.userId) {
            startActivity(Intent(context, MainActivity::class.java))
        } else {
            UserSetting.onUserChanged(context)
            db.clearUserData()
            startActivity(Intent(context, DataLoadingActivity::class.java))
        }
        // Must come after the comparison above, which needs the previously cached userId.
        User.it.update(user)
        User.it.save(context)
        // The fleet screens, DataLoadingActivity first, read the session and the user from the BaseUser.
        this.user.apply {
            token = user.token
            // The user type flags are fixed here, B true and C false, whatever the login returned.
            vpsSysUserinfo = UserAllInfo.SysUserInfo().apply { id = user.userId; name = user.name; mobile = user.mobile; usertypeB = true; usertypeC = false }
            customerinfoVO = UserAllInfo.CustomerInfo().apply { corpid = user.corpId }
        }.save(context)
        helper.dismissProgressDialog(context)
        // Finishing removes the login screen so back navigation does not return to it.
        finish()
    }

    private fun authorize(plat: Platform) {
        helper.showProgressDialog(context)
        // The listener is set before showUser so the result reaches platformLoginResultListener.
        plat.setPlatformActionListener(platformLoginResultListener);
        // true不使用SSO授权，false使用SSO授权
        plat.removeAccount(true);
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetVerifySmsCodeResult(result: VerifySmsCodeResult) {
        // Events that arrive before any authorization are ignored.
        if (null != platformLoginRequest) {
            platformLoginRequest!!.mobile(result.mobile)
            qqwxLogin(platformLoginRequest!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        platformLoginRequest = null
        EventBus.getDefault().unregister(this)
    }

    private fun qqwxLogin(platformLoginRequest: PlatformLoginRequest) {
        // In the failed handler, code 4001 opens the SMS binding prompt and returns true; every
        // other code returns false.
        api.QQWXLogin(platformLoginRequest.fieldMap)
                .subscribeXBuilder(context)
                .failed {
                    when (it.code) {
                        4001 -> {
                            userBanding()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                .response { r ->
                    toMainPage(r.data)
                }
    }
}
