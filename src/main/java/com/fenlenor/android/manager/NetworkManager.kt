package com.fenlenor.android.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.PhoneUtil
import com.fenlenor.util.Shell
import com.fenlenor.util.Stopwatch
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking as sendBlocking
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object NetworkManager {
    val isAirplaneMode: Boolean
        get() = Settings.System.getInt(ContextHolder.get().contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    val isConnected: Boolean
        get() {
            // Airplane mode alone returns false, before any network is checked.
            if (isAirplaneMode) return false
            val connectivityManager = ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager?.let {
                // Only Wi-Fi, cellular and Ethernet transports count; a network with none of them
                // gives false.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.activeNetwork?.let { activeNework ->
                        it.getNetworkCapabilities(activeNework)?.let { nc ->
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        }
                    } ?: false
                } else {
                    it.activeNetworkInfo?.isConnected ?: false
                }
            }
            return false
        }

    val isWifiConnected: Boolean get() = networkType == NetworkType.WIFI

    val isMobileConnected: Boolean
        get() = networkType.isMobile()

    val networkType: NetworkType
        get() {
            val connectivityManager = ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            connectivityManager?.let {
                val activeNetwork = it.activeNetworkInfo

                activeNetwork?.let { network ->
                    fun getMobileNetworkType() = when (network.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS
                        , TelephonyManager.NETWORK_TYPE_EDGE
                        , TelephonyManager.NETWORK_TYPE_CDMA
                        , TelephonyManager.NETWORK_TYPE_1xRTT
                        , TelephonyManager.NETWORK_TYPE_IDEN
                        , TelephonyManager.NETWORK_TYPE_GSM -> NetworkType.MOBILE_2G

                        TelephonyManager.NETWORK_TYPE_UMTS
                        , TelephonyManager.NETWORK_TYPE_EVDO_0
                        , TelephonyManager.NETWORK_TYPE_EVDO_A
                        , TelephonyManager.NETWORK_TYPE_HSDPA
                        , TelephonyManager.NETWORK_TYPE_HSUPA
                        , TelephonyManager.NETWORK_TYPE_HSPA
                        , TelephonyManager.NETWORK_TYPE_EVDO_B
                        , TelephonyManager.NETWORK_TYPE_EHRPD
                        , TelephonyManager.NETWORK_TYPE_HSPAP
                        , TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.MOBILE_3G

                        // IWLAN is counted as 4G here.
                        TelephonyManager.NETWORK_TYPE_LTE
                        , TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.MOBILE_4G

                        else -> {
                            // Subtypes not listed fall back to matching the reported subtype name;
                            // any other name is MOBILE_UNKNOWN.
                            val subtypeName = network.subtypeName
                            if ("TD-SCDMA" == subtypeName || "WCDMA" == subtypeName || "CDMA2000" == subtypeName) {
                                NetworkType.MOBILE_3G
                            } else {
                                NetworkType.MOBILE_UNKNOWN
                            }
                        }
                    }

                    // On M and later the transport decides. Wi-Fi is tested first, so a network
                    // reporting both Wi-Fi and cellular is WIFI, and Ethernet or any other
                    // transport gives NONE. The mobile subtype still comes from the NetworkInfo
                    // read above.
                    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val currentNetwork = it.activeNetwork
                        if (currentNetwork != null) {
                            it.getNetworkCapabilities(currentNetwork)?.let { networkCapabilities ->
                                when {
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI

                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> getMobileNetworkType()

                                    else -> NetworkType.NONE
                                }
                            } ?: NetworkType.NONE
                        } else {
                            NetworkType.NONE
                        }
                    } else {
                        when (network.type) {
                            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI

                            ConnectivityManager.TYPE_MOBILE -> getMobileNetworkType()

                            else -> NetworkType.NONE
                        }
                    }
                } ?: return NetworkType.NONE
            }

            return NetworkType.NONE
        }

    /**
     * Cold flow: each collector registers its own listener, and awaitClose unregisters it when
     * that collector is cancelled. Every callback re-reads networkType instead of using the
     * network it is given, and distinctUntilChanged drops the repeated values that
     * onCapabilitiesChanged emits.
     */
    fun networkTypeMonitor() = callbackFlow {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // sendBlocking blocks the receiver's thread only while the channel buffer is
                    // full.
                    sendBlocking(networkType)
                }
            }

            ContextHolder.get().registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

            awaitClose {
                ContextHolder.get().unregisterReceiver(receiver)
            }
        } else {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    sendBlocking(networkType)
                }

                override fun onLost(network: Network) {
                    sendBlocking(networkType)
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    sendBlocking(networkType)
                }
            }

            val connectivityManager = ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // From O the callback follows only the default network. Below O the plain request can
            // match other networks too, so their changes also trigger a re-read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivityManager.registerDefaultNetworkCallback(callback)
            } else {
                connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
            }

            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        }
    }.distinctUntilChanged()

    private val intranetAddress =
            arrayOf(
                    LongRange(ipv4ToNumber("10.0.0.0"), ipv4ToNumber("10.255.255.255")),
                    LongRange(ipv4ToNumber("172.16.0.0"), ipv4ToNumber("172.31.255.255")),
                    LongRange(ipv4ToNumber("192.168.0.0"), ipv4ToNumber("192.168.255.255"))
            )

    // 將點分十進位的 IPv4 位址轉為數值
    private fun ipv4ToNumber(ip: String) = ip.split(".").reversed().mapIndexed { index, part -> part.toLong() * 256.0.pow(index).toLong() }.sum()

    fun isIPV4(host: String): Boolean {
        return try {
            InetAddress.getByName(host) is Inet4Address
        } catch (e: Exception) {
            false
        }
    }

    fun isIPV6(host: String): Boolean {
        return try {
            InetAddress.getByName(host) is Inet6Address
        } catch (e: Exception) {
            false
        }
    }

    fun isIntranetAddress(host: String): Boolean {
        return try {
            val ip = InetAddress.getByName(host)
            val ipAddress = ip.hostAddress ?: ""
            if (ipAddress.isEmpty()) {
                return false
            }

            val ipValue = ipv4ToNumber(ipAddress)

            for (intranet in intranetAddress) {
                if (intranet.contains(ipValue)) {
                    return true
                }
            }

            false
        } catch (e: Exception) {
            false
        }
    }

    fun isInternetAddress(host: String): Boolean {
        return try {
            // getByName resolves a hostname through DNS and can block; an unresolvable host throws
            // and gives false.
            val ip = InetAddress.getByName(host)
            val ipAddress = ip.hostAddress ?: ""
            if (ipAddress.isEmpty()) {
                return false
            }

            // Same conversion as isIntranetAddress, so IPv6 hosts also end in the catch and return
            // false, while loopback IPv4 returns true.
            val ipValue = ipv4ToNumber(ipAddress)

            for (intranet in intranetAddress) {
                if (intranet.contains(ipValue)) {
                    return false
                }
            }

            true
        } catch (e: Exception) {
            false
        }
    }

    private fun ping(remoteHost: String, remotePort: Int, timeout: Int): PingResult {
        return try {
            Socket().use {
                // InetSocketAddress resolves the host here, before the stopwatch starts, so DNS
                // time is not in the measured duration.
                val hostSocketAddress = InetSocketAddress(remoteHost, remotePort)
                val sw = Stopwatch.start()
                // A timeout of 0 waits without limit. A failed connect throws, and the catch
                // reports duration -1.
                it.connect(hostSocketAddress, timeout)
                sw.end()
                if (it.isConnected) {
                    PingResult(remoteHost, remotePort, true, "", sw.getDuration(TimeUnit.NANOSECONDS))
                } else {
                    PingResult(remoteHost, remotePort, false, "connect fail", sw.getDuration(TimeUnit.NANOSECONDS))
                }
            }
        } catch (exception: Exception) {
            PingResult(remoteHost, remotePort, false, "${exception.javaClass.name} => ${exception.message}", -1L)
        }
    }

    /**
     * Each element opens a new socket, one after another, only when collected. A count of 0 or
     * less gives an empty flow.
     */
    fun ping(remoteHost: String, remotePort: Int, timeout: Int, count: Int = 1) = (0 until  count).asFlow().map {
        ping(remoteHost, remotePort, timeout)
    }

    /**
     * first() takes the single attempt made with count 1.
     */
    suspend fun isReachableIP(host: String, port: Int, timeout: Int) = ping(host, port, timeout, 1).first().reachable

    fun getTotalTcpSend(packageName: String = ContextHolder.get().packageName): Long {
        val uid = PhoneUtil.getUID(packageName)
        // -1 means no UID was found for the package. 0 is also returned when the command exits
        // nonzero.
        if (uid == -1) return 0
        val result = Shell.exec(arrayOf("cat /proc/uid_stat/$uid/tcp_snd"))
        return if (result.code == 0) result.successMsg?.trim().toString().toLong() else 0
    }

    fun getTotalTcpReceive(packageName: String = ContextHolder.get().packageName): Long {
        val uid = PhoneUtil.getUID(packageName)
        if (uid == -1) return 0
        val result = Shell.exec(arrayOf("cat /proc/uid_stat/$uid/tcp_rcv"))
        return if (result.code == 0) result.successMsg?.trim().toString().toLong() else 0
    }

    fun getIPAddress(): InetAddress {
        if (!isConnected) {
            return InetAddress.getLoopbackAddress()
        }

        // Takes the first non-loopback, non-link-local address in interface enumeration order. It
        // can be IPv4 or IPv6, and loopback is the fallback.
        val addresses = NetworkInterface.getNetworkInterfaces().asSequence()
                .flatMap {
                    it.inetAddresses.asSequence()
                }.firstOrNull {
                    !it.isLoopbackAddress && !it.isLinkLocalAddress
                } ?: InetAddress.getLoopbackAddress()

        return addresses
    }

    /**
     * 獲取 mac address
     * 在 android 23 以前提供兩種方式獲取，可能因網路種類不同，導致有的不可用
     * 在 android 23 含以上則只能透過 NetworkInterface.getByInetAddress 方式取得，如果想要使用兩種方式獲取，則單獨判斷使用哪種方式
     * 如果是行動網路或 android 23 以上則使用 networkIF 方式，其餘狀況則透過 WifiManager 取得
     */
    fun getMacAddress(): String {
        // 02:00:00:00:00:00 is the value Android reports when a MAC is unavailable; it is returned
        // here for every case where no address is read.
        if (!isConnected) return "02:00:00:00:00:00"

        if (PhoneUtil.phoneSDK < 23 && !isMobileConnected) {
            val wiffi = ContextHolder.get().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wiffi.connectionInfo
            if (info != null) {
                return info.macAddress ?: "02:00:00:00:00:00"
            }
        } else {
            val networkIF = NetworkInterface.getByInetAddress(getIPAddress())
            networkIF.hardwareAddress?.let {
                // Masking with 0xFF keeps bytes above 0x7F positive, so byte -85 prints as "ab".
                return it.joinToString(separator = ":", transform = { b -> String.format("%02x", b.toInt() and 0xFF) })
            }
        }

        return "02:00:00:00:00:00"
    }
}
