package com.garrolia.apiholder

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

/**
 * Builds one API object from the holder interface: each of its super-interfaces is a Retrofit service
 * with its own base URL (@BaseUrl, or [getUserBaseUrl] for the others). [updateApi] moves every
 * base URL (and absolute request URL) that starts with a given address to another one; the API object
 * follows at once.
 */
abstract class ApiHolderUtil<H : Any>(private val holder: KClass<H>, val debug: Boolean) {

    private val replacements = LinkedHashMap<String, String>()
    private val services = HashMap<Pair<Class<*>, String>, Any>()

    /** true while any address is switched away from its release value */
    val usingTestServer: Boolean
        get() = synchronized(this) { replacements.any { it.key != it.value } }

    abstract fun getClient(): OkHttpClient

    open fun getGsonConverterFactory(): GsonConverterFactory = GsonConverterFactory.create()

    /** called once the API object is built */
    open fun onCreateHolderApi() {}

    abstract fun getUserBaseUrl(cls: Class<*>): IBaseUrl

    val api: H by lazy {
        @Suppress("UNCHECKED_CAST")
        (Proxy.newProxyInstance(holder.java.classLoader, arrayOf(holder.java)) { proxy, method, args ->
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args!![0]
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "${holder.java.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
                }
                else -> try {
                    method.invoke(service(method.declaringClass), *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        } as H).also { onCreateHolderApi() }
    }

    /** The base URL that the API interface [cls] is called at now. */
    fun getBaseUrl(cls: KClass<*>): String = baseUrlOf(cls.java)

    /** Every base URL that starts with [old] starts with [new] from now on. */
    fun updateApi(old: String, new: String) {
        synchronized(this) {
            replacements[old] = new
            services.clear()
        }
    }

    private fun baseUrlOf(cls: Class<*>): String {
        val fixed = cls.getAnnotation(BaseUrl::class.java)
        val url = if (fixed != null) join(fixed.value, fixed.append)
        else getUserBaseUrl(cls).let { join(it.value, it.append) }
        synchronized(this) {
            for ((old, new) in replacements) if (url.startsWith(old)) return new + url.substring(old.length)
        }
        return url
    }

    /** Requests to an absolute URL (@Url) follow [updateApi] as well. */
    private fun redirect(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        val moved = synchronized(this) { replacements.entries.firstOrNull { url.startsWith(it.key) } }
            ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(moved.value + url.substring(moved.key.length)).build())
    }

    private fun join(value: String, append: String): String {
        val host = value.trimEnd('/') + "/"
        val path = append.trim('/')
        return if (path.isEmpty()) host else "$host$path/"
    }

    // One service per base URL: a user base URL (getUserBaseUrl) that has moved gives a new one.
    private fun service(cls: Class<*>): Any = synchronized(this) {
        val baseUrl = baseUrlOf(cls)
        services.getOrPut(cls to baseUrl) {
            var client = getClient().newBuilder().addInterceptor { chain ->
                if (chain.request().url.toString().startsWith(baseUrl)) chain.proceed(chain.request()) else redirect(chain)
            }.build()
            cls.getAnnotation(Timeout::class.java)?.let { client = client.newBuilder().readTimeout(it.read, it.timeUnit).build() }
            Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(getGsonConverterFactory())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build().create(cls)
        }
    }
}
