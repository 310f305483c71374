package net;

import java.io.IOException;

import app.cart.CartUtilsKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored login token as a Bearer Authorization header on every request that does not
 * carry its own Authorization.
 */
public final class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // A missing token reads as the empty default, and the request then goes out unchanged.
        String token = CartUtilsKt.getDecodedPreference("SHARED_PREF_TOKEN", "");
        // An Authorization header set by the call itself, as socialLogin and acceptPrivacy do, is
        // kept and never replaced.
        if (!token.isEmpty() && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return chain.proceed(request);
    }
}
