package com.torteria.als.app;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Forwards OkHttp log lines to MyApplication's log, which drops them.
 */
public final class NetworkLogListener implements HttpLoggingInterceptor.Logger {
    NetworkLogListener() {
    }

    @Override
    public void log(String str) {
        Intrinsics.checkNotNullParameter(str, "message");
        MyApplication.companion.log(str);
    }
}
