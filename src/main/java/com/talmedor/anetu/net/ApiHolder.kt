package com.talmedor.anetu.net

import com.garrolia.dynamicserver.TestConfigApi
import com.talmedor.anetu.share.BaseApi

/**
 * Combines every service interface, so API.api exposes all endpoints through one object.
 */
interface ApiHolder : TestConfigApi,
    GisApi, GisApi4, SysApi, GisAny, GisSlowApi,
    GisPlayBackApi,
    EFenceApi,
    WarningSettingApi, AddVehicleApi, BaseApi, PushApi, JtApi
{

}
