/*
 * Configures the HTTP layer for the API holders. One OkHttpClient, shared by all instances through
 * the companion, has interceptors that add an Authorization token, the app type and device
 * headers, plus request logging in debug builds. Each API interface gets its base URL from its
 * DynamicUrl annotation. updateServer repoints release addresses to test ones through
 * RemoteConfig.serverMap and updateApi. JSON conversion uses the app-wide Gson from AppBase.
 */
package com.talmedor.anetu.share.net

import android.content.Context
import android.os.Build
import android.util.Log
import com.garrolia.apiholder.ApiHolderUtil
import com.garrolia.apiholder.IBaseUrl
import com.garrolia.debugutil.data.TestServer
import com.garrolia.dynamicserver.data.RemoteConfig
import com.garrolia.remotelog.RemoteLog
import com.garrolia.remotelog.getRequestInfo
import com.garrolia.remotelog.initRemoteLog
import com.garrolia.xpreference.SingleInstance
import com.google.gson.Gson
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.appDelegate
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.share.util.AppCompatUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 *  用user的token
 *  注意proguared
 */
open class ApiUtil<HOLDER : Any>(private val packageName: String, holder: KClass<HOLDER>) : ApiHolderUtil<HOLDER>(holder, AppBuildConfig.isDebug()) {

    companion object {
        /**
         * Putting this header on a request gives it an Authorization value, so loadToken sees one
         * present and adds no user token.
         */
        const val HEADER_NONE_AUTHORIZATION = "Authorization:none"
        private const val HEADER_AUTHORIZATION = "Authorization"

        @JvmStatic
        val gson: Gson = AppBase.gson

        /**
         * 确保OkHttpClient只有一个实例，且复用线程池
         */
        private var okHttpClient: OkHttpClient? = null
    }

    override fun getClient(): OkHttpClient {
        val builder: OkHttpClient.Builder
        // Later calls, from any instance, get the client that was built first.
        if (okHttpClient != null) return okHttpClient!!
        // Application interceptors run in the order they are added, so the debug logger added last
        // sees the headers that addParams set.
        builder = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(JsonInFormInterceptor())
                .addInterceptor(ConditionStyleInterceptor())
        addParams(builder)
        initLogger(builder)
        return builder.build().also { okHttpClient = it }
    }

    // 设置 请求或者响应拦截器
    private fun initLogger(builder: OkHttpClient.Builder) {
        if ((AppBuildConfig.isDebug())) {
            builder.initRemoteLog(AppBase.context)
            val temp = object : okhttp3.Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val url = "" + request.url
                    val requestInfo = request.getRequestInfo()
                    // When no request info is found, m is the text "null".
                    val m = "" + requestInfo?.params
                    Log.i("ApiHolder", url + " ->> " + m)
                    return chain.proceed(request)
                }
            }
            builder.addInterceptor(temp)
        }
    }

    ///region 请求参数
    // 设置 请求或者响应拦截器
    private fun addParams(builder: OkHttpClient.Builder) {
        val temp = object : okhttp3.Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val rBuilder = request.newBuilder()
                // newBuilder copies the request; the headers go on the copy, and that copy is what
                // proceeds down the chain.
                addParams(rBuilder, request)
                return chain.proceed(rBuilder.build())
            }
        }
        builder.addInterceptor(temp)
    }

    private fun loadToken(builder: Request.Builder, request: Request) {
        //未包含Authorization
        if (request.header(HEADER_AUTHORIZATION) == null) {
            // A missing user or token leaves the request without Authorization.
            val user = SingleInstance.get(BaseUser::class.java)
            if (user?.token != null) {
                // In debug builds the user's mobile, or an empty string, tags the remote log.
                if (AppBuildConfig.isDebug()) RemoteLog.setUser(user.mobile ?: "")
                val token = user.token!!
                // Sets the raw token, with no prefix, as the Authorization value.
                builder.header(HEADER_AUTHORIZATION, token).build()
            }
        }
    }

    //添加初始化请求参数
    private fun addParams(builder: Request.Builder, request: Request) {
        // The token goes first; the headers below are set with header(), which replaces any value
        // of the same name that the request already had.
        loadToken(builder, request)
        //用app类型来区分
        builder.header("appType", AppCompatUtil.appType)
        //设备信息
        val MODEL = Build.MODEL.filter { it in '\u0020'..'\u007e' }
        builder.header("MODEL", MODEL)
        builder.header("OS", "Android")
        // The release string is filtered the same way before it is sent.
        val OS_VERSION = Build.VERSION.RELEASE.filter { it in '\u0020'..'\u007e' }
        builder.header("OS_VERSION", OS_VERSION)
    }

    ///请求参数end

    override fun getGsonConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    override fun onCreateHolderApi() {
        appDelegate.onCreateHolderApi(this)
    }

    /**
     * Moves each release address of [config] ("release=test") to its test address: for the API, the
     * DynamicServer hosts and the other addresses that the server map holds (the MQTT broker's).
     */
    fun updateServer(context: Context, config: TestServer) {
        // A new setting starts again from the release addresses, which the DynamicServers match on.
        DynamicServer.values().forEach { RemoteConfig.serverMap.remove(it.name) }
        RemoteConfig(config.name, config.servers).toServers().forEach { server ->
            val release = server.releaseValue ?: return@forEach
            // DynamicServer constants whose text equals the release address are stored under their
            // constant name, so lookups by that name return the test address.
            DynamicServer.values().filter { it.toString() == release }.forEach { RemoteConfig.serverMap[it.name] = server.value }
            // The release address itself is also stored as a key to the test value.
            RemoteConfig.serverMap[release] = server.value
            updateApi(release, server.value)
        }
    }

    /**
     * @return 用户自定义的base-url
     */
    override fun getUserBaseUrl(cls: Class<*>): IBaseUrl {

        val dynamicUrl = cls.getAnnotation(DynamicUrl::class.java)
        // An interface without DynamicUrl fails here, with its class name in the message.
        if (dynamicUrl == null) throw IllegalArgumentException(String.format("%s: MUST ANNOTATE WITH 'DynamicUrl'", cls.name))
        val server = dynamicUrl.value
        val append = dynamicUrl.append
        return DynamicBaseUrl(server, append)
    }

    private class DynamicBaseUrl(private val server: DynamicServer, override val append: String) : IBaseUrl {
        /**
         * Read from server.toString() on every access rather than stored.
         */
        override val value: String
            get() = server.toString()
    }

}
