/*
 * Signs requests bound for one server with a timestamp, shifted by the stored server clock offset,
 * and a signature of that time and the URL. Each signed response's Date header then updates the
 * offset for the next request.
 */
package com.beltetor.finger.retrofit_data.interceptor.signvalid;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignValidInterceptor implements Interceptor {

    private String serverAddress;

    public SignValidInterceptor(String salt, String serverAddress) {
        HttpSignUtil.updateSalt(salt);
        this.serverAddress = serverAddress;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Prefix match on the full URL; other requests pass through unsigned and leave the offset
        // unchanged.
        if (!originalRequest.url().toString().startsWith(serverAddress)) {
            return chain.proceed(originalRequest);
        }
        Request.Builder builder = originalRequest.newBuilder()
                .method(originalRequest.method(),
                        originalRequest.body());
        // E.g. a device time of 12:00:00 with a delta of +30000 ms sends 12:00:30.
        Long time = System.currentTimeMillis() + TRTimeValidManager.getInstance().getDelta();
        builder.addHeader("x-timestamp", time.toString());
        builder.addHeader("x-sign", HttpSignUtil.httpSign(time
                , originalRequest.url()));
        Response response = chain.proceed(builder.build());
        TRTimeValidManager.getInstance().validTime(response.header("date"));
        return response;
    }
}
