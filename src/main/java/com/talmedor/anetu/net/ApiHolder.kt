/*
 * Merges all service interfaces into ApiHolder so that one object exposes every call, and adds
 * version-check helpers on top of it. checkVersionWithPatch first queries the app version with
 * type 6. Only when that result is new does it query again with the binary-patch type and copy the
 * patch's url and size onto the first result.
 */
package com.talmedor.anetu.net

import com.garrolia.avc.format.FileType
import com.garrolia.dynamicserver.TestConfigApi
import com.talmedor.anetu.data.AppVersion
import io.reactivex.rxjava3.core.Observable
import com.talmedor.anetu.share.BaseApi

interface ApiHolder : TestConfigApi,
    GisApi, GisApi4, SysApi, GisAny, GisSlowApi,
    GisPlayBackApi,
    EFenceApi,
    WarningSettingApi, AddVehicleApi, BaseApi, PushApi, JtApi, LoginApi
{

}

/**
 * 构建一个语义化的接口，客户端通过此方法调用接口，而不用重复构建 BaseUrl 中的内容
 */
fun ApiHolder.checkVersionUpdate(versionType: Int): Observable<AppVersion.Response> {
    // A trailing slash is trimmed before the path is appended, so the join never produces a double
    // slash.
    val host: String = "http://vas.gis.example".let { if (it.endsWith("/")) it.substring(0, it.length - 1) else it }
    return checkVersion("$host/admin/versioninfo/get", "com.wwgps.puche", versionType)
}

private fun checkVersionWithPatchCheck(holder: ApiHolder, versionType: Int): Observable<AppVersion> {
    // A null data field becomes a default AppVersion, because RxJava's map cannot emit null.
    return holder.checkVersionUpdate(versionType).map { it.data ?: AppVersion() }
}

/**
 * 版本更新扩展 check，如果有新版本，则再次检查 apk 增量包
 */
fun ApiHolder.checkVersionWithPatch(): Observable<AppVersion> {
    return checkVersionWithPatchCheck(this, 6)//6:app
        .flatMap {
            if (it.isNew) {
                // 检查是否有增量包，给事先准备好的变量中包含增量包信息
                checkVersionWithPatchCheck(this, FileType.APK_BINARY_PATCH.getType(6)).map { patch: AppVersion ->
                    it.patchUrl = patch.url;
                    // The base result, now carrying the patch fields, is what the stream emits,
                    // and an error in the patch query becomes the stream's error.
                    it.patchSize = patch.size;
                    it;
                }
            } else Observable.just(it)
        }

}
