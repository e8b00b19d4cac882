/*
 * Like AppendRequestKeyInterceptor, it rewrites non-GET requests with appendRequestKey and sends
 * them on. It then prints the method and URL and hands the sent request to the IDataHandler given
 * at construction. The chain's response is returned untouched.
 */
package com.garrolia.xmock;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XMockInterceptor implements Interceptor {
    private String allOk = "{\"result\":{\"code\":0,\"desc\":\"success\"}}";
    private IDataHandler dataHandler ;

    /**
     * Package-private, so only code in com.garrolia.xmock can construct one.
     */
    XMockInterceptor(@NonNull IDataHandler dataHandler){
        this.dataHandler = dataHandler;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpRequest xRequest = new HttpRequest(request);
        if(HttpRequest.isNotGet(request))
        {
            request = xRequest.appendRequestKey(request);
        }
        Response response = chain.proceed(request);
        HttpUrl url =request.url();
        System.out.println(request.method()+": "+url.toString());
        // A fresh wrapper is built here because xRequest wraps the request as received, not the
        // rewritten one.
        dataHandler.write(new HttpRequest(request),"");
        return response;
    }


    /**
     * Builds an HTTP/1.0 JSON response in place of a network reply; a null body becomes an empty
     * string.
     */
    private Response createResponse(Request request,int code,String message,String body){
        Response response =new Response.Builder()
                .code(code)
                .message(message)
                .request(request)
                .protocol(Protocol.HTTP_1_0)
                .addHeader("Content-Type", "application/json")
                .body(ResponseBody.create(MediaType.parse("application/json"), body==null?"":body))
                .build();
        return response;
    }
}
