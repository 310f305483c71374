/*
 * Forwards each OkHttp logging line to MyApplication.companion.log, which discards it, so the
 * interceptor's HTTP traffic output is not recorded.
 */
package com.torteria.als.app;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkLogListener implements HttpLoggingInterceptor.Logger {
    NetworkLogListener() {
    }

    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        MyApplication.companion.log(message);
    }
}
