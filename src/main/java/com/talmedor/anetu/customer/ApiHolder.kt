/*
 * Merges the module's endpoint interfaces into one type that ApiUtil serves.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.share.BaseApi

interface ApiHolder : UserCenterApi, GisPlayBackApi, GisApi, CarModelApi, BaseApi, RecordingApi
