/*
 * Tags each request with an HttpRequest wrapper and sends it on. It then passes the wrapper, a
 * copy of the response body and the status code to the ILogDataWriter. Logging is skipped when the
 * response has HEADER_IS_CACHE set to "true" or the request has HEADER_NO_LOG set to "true".
 */
package com.garrolia.xmock.log;

import android.support.annotation.NonNull;

import com.garrolia.xmock.HttpRequest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {

    public static final String HEADER_NO_LOG = "HEADER_NO_LOG";
    private final ILogDataWriter writer;
    public LogInterceptor(@NonNull ILogDataWriter writer){
        this.writer = writer;
    }

    @Override
    public @NonNull Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpRequest httpRequest = new HttpRequest(request);
        request = request.newBuilder()
                .tag(httpRequest)
                .build();
        Response response = chain.proceed(request);
        if(isNotCache(response) && shouldLog(request)){
            writer.write(httpRequest,getResponse(response),response.code());
        }
        return response;
    }

    private String getResponse(Response response) throws IOException {
        String s;
        if(response.body()!=null)
        {
            // peekBody copies at most 1 MiB without consuming the body, so the caller can still
            // read the response; longer bodies are logged truncated.
            ResponseBody body = response.peekBody(1024*1024);
            s= body.string();
            body.close();
        }else
            s="{}";
        return s;
    }
    private boolean shouldLog(Request request){
        String header = request.header(HEADER_NO_LOG);
        // Only the exact string "true" suppresses logging; "TRUE" or "1" still logs.
        return  header == null || !header.equals("true");
    }

    private boolean isNotCache(Response response){
        String header = response.header("HEADER_IS_CACHE");
        return  header == null || !header.equals("true");
    }
}
