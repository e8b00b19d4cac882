/*
 * Registers for message push by posting a PushRegister body, with the host chosen through
 * @DynamicUrl instead of a fixed @BaseUrl.
 */
package com.talmedor.anetu.net

import com.talmedor.anetu.data.PushRegister
import com.talmedor.anetu.data.ResponseS
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

@DynamicUrl(DynamicServer.MESSAGE_PUSH_URL)
interface PushApi {

    /**
     * The fixed mcProductCode header goes out on every register call, and the reply wraps a String
     * in ResponseS.
     */
    @Headers("mcProductCode:MC_ANETULITE")
    @POST("zh/mc/api/v1/register")
    fun pushRegister(@Body pr: PushRegister): Observable<ResponseS<String>>
}
